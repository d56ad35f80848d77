/*
 * Outer store adapter that keeps no rows of its own: it reads them from
 * EBookBookStoreListAdapterHorizontal.list. setData rebuilds that static list from the catalogue.
 * Each bound row shows the source title and hands its stored row adapter to the nested horizontal
 * list.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.ToPageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store: one row per source (its name, then its issues side by side). Tapping the name opens
 * the source's series page.
 */
public class EBookBookStoreListAdapterVertical extends RecyclerView.Adapter<EBookBookStoreListAdapterVertical.ViewHolder> {

    private Context mContext;

    public EBookBookStoreListAdapterVertical(Context context) {
        this.mContext = context;
    }

    /**
     * One row per source of the catalogue, in its order.
     */
    public void setData(List<EBookAllBooksListEntity> sources) {
        // The static list is shared, so it is cleared first; null sources leave the store with
        // zero rows.
        EBookBookStoreListAdapterHorizontal.list.clear();
        if (sources != null) {
            for (EBookAllBooksListEntity source : sources) {
                EBookBookStoreListAdapterHorizontal.list.add(new EBookBookStoreListAdapterHorizontal(mContext, source));
            }
        }
        // Notified after the list is rebuilt, so the rows bind from the new adapters.
        notifyDataSetChanged();
    }

    /** The row of the source with this id, or null. */
    public EBookBookStoreListAdapterHorizontal getAdapterHorizontal(String sourceId) {
        for (EBookBookStoreListAdapterHorizontal adapter : EBookBookStoreListAdapterHorizontal.list) {
            // The first row with an equal id wins.
            if (adapter.getSourceId().equals(sourceId)) {
                return adapter;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebook_book_store_list_item_vertical, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // The horizontal layout manager is set once per holder; binding only swaps the adapter.
        holder.issues.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EBookBookStoreListAdapterHorizontal adapter = EBookBookStoreListAdapterHorizontal.list.get(position);
        holder.title.setText(adapter.getTitle());
        // A recycled holder takes the adapter of the row it now shows, so its issues change with
        // it.
        holder.issues.setAdapter(adapter);
        View.OnClickListener openSeries = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Only the source id is sent, with no bookId, so the series page opens without a
                // chosen issue.
                map.put(EBookConstants.SOURCE_ID, adapter.getSourceId());
                ToPageUtils.to(mContext, FrgConstant.MORE_BOOKS_FRG, map);
            }
        };
        holder.title.setOnClickListener(openSeries);
        // The title and "more" open the same series page.
        holder.more.setOnClickListener(openSeries);
    }

    @Override
    public int getItemCount() {
        // The row count is the static list's size, so it changes only through setData.
        return EBookBookStoreListAdapterHorizontal.list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView more;
        RecyclerView issues;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.book_store_item_title);
            more = itemView.findViewById(R.id.book_store_item_more);
            issues = itemView.findViewById(R.id.book_store_item_list);
        }
    }
}
