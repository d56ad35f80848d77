/*
 * Fills a RecyclerView with the article titles of one catalog section, one row per entity. A tap
 * on a title passes that article's relative path to the OnArticleClick callback. CatalogAdapter
 * creates one of these for each section it binds.
 */
package dw.ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.entity.EBookArticleIntoEntity;

import java.util.List;

public class ArticleTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is kept by reference and may be null; getItemCount turns null into zero rows.
     */
    private List<EBookArticleIntoEntity> list;
    /**
     * Must be set before a title is tapped, because the click handler calls it without checking
     * for null.
     */
    private OnArticleClick onArticleClick;

    public void setOnArticleClick(OnArticleClick onArticleClick) {
        this.onArticleClick = onArticleClick;
    }

    public ArticleTitleAdapter(Context context, List<EBookArticleIntoEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_article_title, parent, false);
        return new ItemHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final EBookArticleIntoEntity articleIntoEntity = list.get(position);
        itemHolder.title.setText(articleIntoEntity.article_title);
        // The listener is set again on every bind and captures this row's entity, so a recycled
        // holder always jumps to the article it now shows.
        itemHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onArticleClick.jumpToPage(articleIntoEntity.relative_path);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ItemHolder(View root) {
            super(root);
            title = root.findViewById(R.id.title);
        }
    }

    /**
     * Called with the relative_path of the tapped article.
     */
    public interface OnArticleClick {
        void jumpToPage(String relativePath);
    }
}
