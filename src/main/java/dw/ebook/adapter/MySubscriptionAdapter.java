/*
 * Shows the user's subscriptions as a list of cards followed by one footer row, and opens a
 * different page when a card is tapped, based on the item's order value. The footer exists only
 * when the list has at least one item. Footer placement and divider visibility both depend on
 * getItemCount, so the item count, the view type and the binding step must agree on the layout:
 * the items at positions 0 to size-1, then the footer at position size.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.MySubscriptionItemBean;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.ToPageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MySubscriptionItemBean> list;

    /**
     * View-type codes: onCreateViewHolder uses them to choose a layout, and onBindViewHolder uses
     * them to skip the footer.
     */
    private int ITEM = 1;

    private int FOOTER = 2;

    public MySubscriptionAdapter(Context context, List<MySubscriptionItemBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws every row, because any item change can also move the
     * footer and change which row hides its divider.
     */
    public void setData(List<MySubscriptionItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A FOOTER type gets the footer layout; every other type gets the item layout. Inflating
        // against the parent without attaching it gives the row the parent's layout params.
        if (viewType == FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_my_subscription, parent, false);
            return new MySubscriptionAdapter.FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_subscription, parent, false);
            return new MySubscriptionAdapter.ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // The footer has no data, so there is nothing to bind.
        if (itemViewType == FOOTER) {
        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            MySubscriptionItemBean  itemBean = list.get(position);

            EBookDwGetImage.getImageCorner(itemHolder.iv_cover, context , itemBean.getSource_cover_img());

            itemHolder.tv_name.setText(itemBean.getSource_title());
            itemHolder.tv_tag.setText(itemBean.getSource_tag());
            itemHolder.tv_status.setText(itemBean.getSubscribe_details().getSubscribe_info());

            // A new listener is set on every bind, so a recycled holder always acts on the bean
            // now shown, not on the one it showed before.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items whose equity_status is true ignore taps.
                    if(itemBean.isEquity_status()){
                        return;
                    }
                    // Order "1" opens SUBSCRIBE_FRG with only the source id and the status text.
                    if("1".equals(itemBean.getOrder())){//待订阅
                        Map<String, String> params = new HashMap<>();
                        params.put("sourceId", itemBean.getSource_id());
                        params.put("status",itemBean.getSubscribe_details().getSubscribe_info());
                        ToPageUtils.to(context, FrgConstant.SUBSCRIBE_FRG,params);
                    }else if("2".equals(itemBean.getOrder()) || "3".equals(itemBean.getOrder())){//订阅中
                        // Orders "2" and "3" open SUBSCRIPTION_DETAIL with the order, the
                        // subscription id and the display fields, so that page can draw the card
                        // without another lookup. Any other order value does nothing.
                        Map<String, String> params = new HashMap<>();
                        params.put("order", itemBean.getOrder());
                        params.put("orderId", itemBean.getSubscribe_details().getId());
                        params.put("image", itemBean.getSource_cover_img());
                        params.put("name", itemBean.getSource_title());
                        params.put("tag", itemBean.getSource_tag());
                        params.put("status",itemBean.getSubscribe_details().getSubscribe_info());
                        ToPageUtils.to(context, FrgConstant.SUBSCRIPTION_DETAIL,params);
                    }
                }
            });

            // Position getItemCount()-2 is the last real item, because the footer sits at
            // getItemCount()-1. For example, with 3 items the count is 4, so the row at position 2
            // hides its divider. Both branches set visibility because holders are reused.
            if (position == getItemCount() - 2){
                itemHolder.line.setVisibility(View.GONE);
            }else {
                itemHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last adapter position is always the footer. With 3 items, position 3 is the footer
        // and positions 0 to 2 are items.
        if (position == getItemCount() - 1){
            return FOOTER;
        }else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so no footer shows alone. Otherwise the count is the
        // list size plus one footer row.
        return list == null || list.size() == 0 ? 0 : list.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_name;
        private TextView tv_tag;
        private TextView tv_status;
        private View line;
        private ConstraintLayout container;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_status = itemView.findViewById(R.id.tv_status);
            line = itemView.findViewById(R.id.line);
            container = itemView.findViewById(R.id.container);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
