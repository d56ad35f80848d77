/*
 * Draws a row of price-period cards and tracks which one is selected, and it has two modes. When
 * no subscription exists, the card at index has a green border, and tapping any other card reports
 * its position through OnClick, so the host can call setPosition. When isSubscribe is true, index
 * is ignored and cards cannot be tapped: only the card whose trial info says is_subscribe is
 * highlighted, and the rest are greyed. Card widths are set so that one, two or three cards fill
 * the screen width.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.entity.PeriodsBean;
import dw.ebook.util.DensityUtil;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

    /**
     * Chooses the display mode, and is set only through setData. It stays false until setData is
     * called.
     */
    private boolean isSubscribe;

    private Context context;

    private List<PeriodsBean> list;

    /**
     * Position of the selected card in the not-subscribed mode. It comes from the constructor or
     * setPosition and is compared with each bound position.
     */
    private int index;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives taps on unselected cards in the not-subscribed mode. It must be set before such a
     * card is tapped, because the listener calls it directly.
     */
    public OnClick onClick;

    public PriceAdapter(Context context, int index, List<PeriodsBean> list) {
        this.context = context;
        this.list = list;
        this.index = index;
    }

    public void setData(List<PeriodsBean> list, boolean isSubscribe) {
        this.list = list;
        this.isSubscribe = isSubscribe;
        notifyDataSetChanged();
    }

    /**
     * Redraws all cards, so the old and new selections both update their borders and click
     * listeners.
     */
    public void setPosition(int position) {
        this.index = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_price, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        // Only the first card shows the left divider. Both branches set visibility because holders
        // are recycled.
        if (position == 0) {
            holder.left_divide.setVisibility(View.VISIBLE);
        } else {
            holder.left_divide.setVisibility(View.GONE);
        }
        // With 1 to 3 cards, the width is derived from DensityUtil's screen width and spacing. For
        // example, if getWidth gives 1080 and dip2px gives 72 for 24, 54 for 18 and 144 for 48,
        // the widths are 1008 for one card, 540-54=486 for two, and (1080-144)/3=312 for three.
        // With four or more cards, the inflated width is kept.
        if(getItemCount() == 1){
            ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
            layoutParams.width = DensityUtil.getWidth(context) - DensityUtil.dip2px(context, 24);
            holder.container.setLayoutParams(layoutParams);
        } else if(getItemCount() == 2){
            ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
            layoutParams.width = DensityUtil.getWidth(context) / 2 - DensityUtil.dip2px(context, 18);
            holder.container.setLayoutParams(layoutParams);
        }else if(getItemCount() == 3) {
            ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
            layoutParams.width = (DensityUtil.getWidth(context) - DensityUtil.dip2px(context, 48)) / 3;
            holder.container.setLayoutParams(layoutParams);
        }

        PeriodsBean periodsBean = list.get(position);

        // The free-days label shows only when the trial info is marked free. Otherwise it is
        // hidden, so a recycled holder does not keep an old label.
        if(periodsBean.getProduct_is_trial_period().isIs_free()){
            String duration_free_days = periodsBean.getProduct_is_trial_period().getDetail().getDuration_free_days();
            holder.give_time.setVisibility(View.VISIBLE);
            holder.give_time.setText(duration_free_days);
        }else {
            holder.give_time.setVisibility(View.GONE);
        }

        holder.type.setText(periodsBean.getDuration_price_type());
        holder.price.setText(periodsBean.getDuration_price());
        holder.time.setText(periodsBean.getDuration_info());

        if (isSubscribe) {
            //已订阅
            if (periodsBean.getProduct_is_trial_period().isIs_subscribe()) {
                // In subscribed mode, the card marked is_subscribe gets the green border and
                // colours, and its listener is cleared so it cannot be tapped.
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.subscribe_green_border));
                holder.give_time.setBackground(context.getResources().getDrawable(R.drawable.subscribe_time_bg));
                holder.time.setTextColor(context.getResources().getColor(R.color.subscribe_describe_title));
                holder.type.setTextColor(context.getResources().getColor(R.color.subscribe_select_green));
                holder.container.setOnClickListener(null);
            }else {
                // The other cards are drawn grey, including the price text, and their listeners
                // are cleared as well.
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.subscribe_normal_border));
                holder.give_time.setBackground(context.getResources().getDrawable(R.drawable.subscribe_time_gray_bg));
                holder.time.setTextColor(context.getResources().getColor(R.color.price_gray));
                holder.type.setTextColor(context.getResources().getColor(R.color.price_gray));
                holder.price.setTextColor(context.getResources().getColor(R.color.price_gray));
                holder.container.setOnClickListener(null);
            }
        }else {
            //未订阅
            if (index == position) {
                // The selected card gets no listener, so tapping it again does not report a
                // change.
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.subscribe_green_border));
                holder.container.setOnClickListener(null);
            } else {
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.subscribe_normal_border));
                // The position is captured at bind time. This stays correct because setData and
                // setPosition both rebind every card.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.onPriceClick(position);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView give_time;
        private TextView time;
        private TextView type;
        private TextView price;
        private LinearLayout container;
        private View left_divide;
        private View right_divide;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            give_time = itemView.findViewById(R.id.give_time);
            time = itemView.findViewById(R.id.time);
            type = itemView.findViewById(R.id.type);
            price = itemView.findViewById(R.id.price);
            container = itemView.findViewById(R.id.container);
            right_divide = itemView.findViewById(R.id.right_divide);
            left_divide = itemView.findViewById(R.id.left_divide);
        }
    }

    public interface OnClick {
        void onPriceClick(int position);
    }

}
