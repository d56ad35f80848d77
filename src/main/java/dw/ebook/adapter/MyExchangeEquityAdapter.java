/*
 * Lists subscription entries with cover, title, tag and end date, plus one footer row after the
 * last entry; tapping an entry opens the more-books screen for its source. getItemCount and
 * getItemViewType work together: the footer is the final position only when the list is non-empty,
 * so a null or empty list shows nothing, not even the footer. setData replaces the list reference
 * and redraws all rows.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.MySubscriptionItemBean;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.ToPageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExchangeEquityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; FOOTER is only ever the final position.
     */
    private int ITEM = 1;
    private int FOOTER = 2;
    private Context context;
    private List<MySubscriptionItemBean> list;


    public MyExchangeEquityAdapter(Context context, List<MySubscriptionItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<MySubscriptionItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_my_subscription, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_exchange_equity, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer layout is static, so nothing is bound.
        if (getItemViewType(position) == FOOTER) {
            return;
        }
        // Every non-footer position is created as an ItemViewHolder, so this cast holds. Item
        // positions equal list indices because the footer comes last.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final MySubscriptionItemBean itemBean = list.get(position);
        EBookDwGetImage.getImageCorner(itemHolder.iv_cover, context, itemBean.getSource_cover_img());
        itemHolder.tv_name.setText(itemBean.getSource_title());
        itemHolder.tv_tag.setText(itemBean.getSource_tag());
        // Shows the subscription end date followed by a fixed expiry suffix.
        itemHolder.tv_status.setText(itemBean.getSubscribe_details().getSubscribe_end_date() + " 到期");
        itemHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put(EBookConstants.SOURCE_ID, itemBean.getSource_id());
                // The source id is the only argument passed to the more-books screen.
                ToPageUtils.to(context, FrgConstant.MORE_BOOKS_FRG, map);
            }
        });
        // The last real entry sits at count minus 2 because of the footer. With 3 entries the
        // count is 4, the footer is at 3, and the entry at 2 hides its divider line; the else
        // branch restores the line on recycled holders.
        if (position == getItemCount() - 2) {
            itemHolder.line.setVisibility(View.GONE);
        } else {
            itemHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) return FOOTER;
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than 1 for an empty or null list, so the footer never appears alone.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;

        private TextView tv_name;
        private TextView tv_tag;
        private TextView tv_status;
        private View line;
        private ConstraintLayout container;
        public ItemViewHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_name = view.findViewById(R.id.tv_name);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_status = view.findViewById(R.id.tv_status);
            line = view.findViewById(R.id.line);
            container=view.findViewById(R.id.container);
        }
    }

    /**
     * Has no fields because the footer is never bound.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
