/*
 * Row adapter for one catalogue source: it shows each issue's number, date and cover, and a tap
 * opens the source's series page at that issue. Every row adapter is kept in the static list,
 * which the vertical adapter fills in setData and reads by position when it binds rows.
 * getAdapterHorizontal finds a row by source id, and updateitem swaps a newer issue into it.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.EBookBookDataEntity;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDateUtils;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.ToPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One source's issues in a store row. A tap opens the source's series page at that issue.
 */
public class EBookBookStoreListAdapterHorizontal extends RecyclerView.Adapter<EBookBookStoreListAdapterHorizontal.ViewHolder> {

    /** The store's rows, one adapter per source, in catalogue order. */
    public static List<EBookBookStoreListAdapterHorizontal> list = new ArrayList<>();

    private Context mContext;
    private EBookAllBooksListEntity source;
    /**
     * When the source has data this is the source's own list, so updateitem changes it too;
     * without data an empty list gives zero items.
     */
    private List<EBookBookDataEntity> books;

    public EBookBookStoreListAdapterHorizontal(Context context, EBookAllBooksListEntity source) {
        this.mContext = context;
        this.source = source;
        this.books = source.getData() == null ? new ArrayList<EBookBookDataEntity>() : source.getData();
    }

    public String getSourceId() {
        return source.getSource_id();
    }

    public String getTitle() {
        return source.getTitle();
    }

    /**
     * Puts a newer issue in the place of the one whose paid download URL was oldAuthUrl.
     */
    public void updateitem(EBookBookDataEntity entity, String oldAuthUrl) {
        for (int i = 0; i < books.size(); i++) {
            // A null oldAuthUrl matches nothing; every issue with that paid URL is replaced, not
            // only the first.
            if (oldAuthUrl != null && oldAuthUrl.equals(books.get(i).getAuth_download_url())) {
                books.set(i, entity);
                // Each replaced position is redrawn on its own, leaving the rest of the row as it
                // was.
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebook_book_store_list_item_horizontal, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EBookBookDataEntity book = books.get(position);
        // The label is the issue number, the "period" string, a space and the publish date
        // formatted by getTimes4.
        holder.time.setText(book.getBook_number() + mContext.getResources().getString(R.string.period)
                + " " + EBookDateUtils.getTimes4(book.getPublish_timestamp()));
        EBookDwGetImage.getImageCorner(holder.cover, mContext, book.getCover_img());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The series page gets the source id and the book id, so it opens at this issue.
                Map<String, String> map = new HashMap<>();
                map.put(EBookConstants.SOURCE_ID, book.getSource_id());
                map.put("bookId", book.getBook_id());
                ToPageUtils.to(mContext, FrgConstant.MORE_BOOKS_FRG, map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.book_store_item_cover);
            time = itemView.findViewById(R.id.book_store_item_time);
        }
    }
}
