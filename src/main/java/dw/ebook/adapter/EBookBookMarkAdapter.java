/*
 * Lists bookmarks, one row each, showing the article title and below it the navigation title. Row
 * taps and row displays are passed to an optional Action callback, and both calls are skipped
 * while none is set.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.entity.EBookBookMark;

import java.util.List;

public class EBookBookMarkAdapter extends RecyclerView.Adapter<EBookBookMarkAdapter.ViewHolder> {

    private Action action;
    /**
     * Kept by reference; a null list gives zero rows.
     */
    private List<EBookBookMark> data;

    public EBookBookMarkAdapter(Context mContext, List<EBookBookMark> data) {
        this.data = data;
    }

    /*创建新View，被LayoutManager所调用*/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebook_book_mark_item, parent, false);
        return new ViewHolder(v);
    }

    /*绘制View的内容，RecyclerView中有多少个元素，方法就会调用多少次*/
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String nav_title = data.get(position).nav_title;
        String article_title = data.get(position).article_title;
        final EBookBookMark bookBookMark = data.get(position);
        // Empty titles clear the text, so a recycled holder keeps none from an earlier bookmark.
        if(!TextUtils.isEmpty(article_title)) {
            holder.ebook_book_mark_item_tv.setText(article_title);
        } else {
            holder.ebook_book_mark_item_tv.setText("");
        }

        if(!TextUtils.isEmpty(nav_title)) {
            holder.ebook_book_mark_item_tag.setText(nav_title);
        } else {
            holder.ebook_book_mark_item_tag.setText("");
        }
        // The whole row is tappable. A tap passes the bookmark's relative path, the bookmark
        // itself, the position captured at bind time and the list size at tap time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.OnClick(data.get(position).relative_path, bookBookMark, position, data.size());
                }
            }
        });

        // readItem runs on every bind, so it fires each time a row is shown again after scrolling,
        // not once per bookmark.
        if (action != null) {
            action.readItem(bookBookMark, position, data.size());
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /*绘制RecyclerView中每个item要显示的样式*/
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ebook_book_mark_item_tv;
        public TextView ebook_book_mark_item_tag;
        /**
         * Root view of the row, kept so that the click listener covers the whole item.
         */
        public View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            ebook_book_mark_item_tv = v.findViewById(R.id.ebook_book_mark_item_tv);
            ebook_book_mark_item_tag = v.findViewById(R.id.ebook_book_mark_item_tag);
        }
    }

    /**
     * position is the adapter position and size is the list size at the time of the call.
     */
    public interface Action {
        void OnClick(String path, EBookBookMark ebookBookMark, int position, int size);
        void readItem(EBookBookMark ebookBookMark, int position, int size);
    }
}
