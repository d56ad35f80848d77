/*
 * Shows a catalog as a list of sections, each with its navigation title above a nested list of
 * article titles. Every bind builds a fresh ArticleTitleAdapter over that section's articles and
 * passes on the click callback held at that moment. Title taps in any section therefore reach the
 * same OnArticleClick.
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
import dw.ebook.entity.EBookArticleEntity;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The empty default is replaced by the constructor argument, which may be null; getItemCount
     * handles that.
     */
    private List<EBookArticleEntity> list = new ArrayList<>();
    private ArticleTitleAdapter.OnArticleClick onArticleClick;

    public CatalogAdapter(Context context, List<EBookArticleEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the new list by reference and rebinds every row.
     */
    public void setData(List<EBookArticleEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call get the new callback, because each nested adapter copies the
     * value when its section is bound.
     */
    public void setOnArticleClick(ArticleTitleAdapter.OnArticleClick onArticleClick) {
        this.onArticleClick = onArticleClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false);
        return new ItemHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        EBookArticleEntity articleEntity = list.get(position);
        itemHolder.title.setText(articleEntity.nav_title);
        // A new layout manager and nested adapter are made on each bind, so a recycled holder
        // never keeps the articles of an earlier section.
        itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ArticleTitleAdapter articleTitleAdapter = new ArticleTitleAdapter(context, articleEntity.list);
        articleTitleAdapter.setOnArticleClick(onArticleClick);
        itemHolder.recyclerView.setAdapter(articleTitleAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView recyclerView;

        public ItemHolder(View root) {
            super(root);
            title = root.findViewById(R.id.title);
            recyclerView = root.findViewById(R.id.recycleView);
        }
    }
}
