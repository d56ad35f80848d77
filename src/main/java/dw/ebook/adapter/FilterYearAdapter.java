/*
 * Binds year strings into tappable tabs, colouring the one equal to selectedYear and reporting
 * taps through the OnClick listener set with setOnClick. setIndex swaps both the list and the
 * selection and redraws every row; that is the only way a new selection becomes visible.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;

import java.util.List;

/**
 * List of year tabs; the entry equal to selectedYear is drawn in the selected color.
 */
public class FilterYearAdapter extends RecyclerView.Adapter<FilterYearAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    private String selectedYear;

    public FilterYearAdapter(Context context, String selectedYear, List<String> list){
        this.context = context;
        this.list = list;
        this.selectedYear = selectedYear;
    }

    public void setIndex(List<String> list, String selectedYear){
        this.list = list;
        this.selectedYear = selectedYear;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterYearAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params declared on the item layout's root are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_year, null);
        return new FilterYearAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterYearAdapter.ViewHolder holder, final int position) {
        holder.year.setText(list.get(position));
        // selectedYear must not be null here or equals throws; matching is exact string equality.
        if(selectedYear.equals(list.get(position))){
            holder.year.setTextColor(context.getResources().getColor(R.color.year_selected));
        }else{
            holder.year.setTextColor(context.getResources().getColor(R.color.year_normal));
        }
        holder.year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the tapped year string. The highlight does not move until the owner
                // calls setIndex with that year.
                onClick.onYearClick(list.get(position));
            }
        });
        // The divider separates a tab from the next one, so the last tab has none; the else branch
        // restores it on recycled holders.
        if(position == getItemCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and the constructor or setIndex may
        // pass null.
        if(list == null || list.size() == 0){
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView year;
        private View divider;
        public ViewHolder(View view) {
            super(view);
            year = view.findViewById(R.id.year);
            divider = view.findViewById(R.id.divider);
        }
    }

    public interface OnClick{
        void onYearClick(String year);
    }

    public OnClick onClick;

    public void setOnClick(OnClick onClick){
        this.onClick = onClick;
    }
}
