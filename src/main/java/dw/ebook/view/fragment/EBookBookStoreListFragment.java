package dw.ebook.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.adapter.EBookBookStoreListAdapterHorizontal;
import dw.ebook.adapter.EBookBookStoreListAdapterVertical;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.EBookBookStoreListEntity;
import dw.ebook.entity.JournalDetailEntity;
import dw.ebook.presenter.EBookBookStoreListPresenter;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.inter.EBookBookStoreListView;

import java.util.HashMap;
import java.util.Map;

/**
 * The store tab: the catalogue's sources with their issues, from EBookBookStoreListPresenter. A
 * journal asked for by id (route toc or article) opens its source's series page at that issue.
 */
public class EBookBookStoreListFragment extends EBookBaseFragment implements EBookBookStoreListView {

    public EBookBookStoreListAdapterVertical adapterVertical;
    private EBookBookStoreListPresenter presenter;
    private RecyclerView list;
    private View errorLayout;

    public EBookBookStoreListFragment() {
        setrId(R.layout.ebook_fragment_book_store_list);
    }

    @Override
    public void initFragment() {
        list = getRootView().findViewById(R.id.book_store_list);
        errorLayout = getRootView().findViewById(R.id.lay_error);
        getRootView().findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterVertical = new EBookBookStoreListAdapterVertical(getContext());
        list.setAdapter(adapterVertical);
        getData();
    }

    private EBookBookStoreListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new EBookBookStoreListPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    /**
     * Loads the catalogue again; before the tab's view is made there is nothing to show it in.
     */
    public void getData() {
        if (adapterVertical == null) {
            return;
        }
        getPresenter().getBookStoreList();
    }

    /** Drops the rows kept for the whole module when the module closes. */
    public void reset() {
        EBookBookStoreListAdapterHorizontal.list.clear();
    }

    public void getJournalDetail(String tocId, String articleId) {
        getPresenter().getJournalDetailData(tocId, articleId);
    }

    @Override
    public void onSuccessGetBookStoreList(EBookBookStoreListEntity entity) {
        errorLayout.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        adapterVertical.setData(entity.getData());
    }

    /**
     * The error panel replaces the list only while nothing has loaded; a failed reload keeps the
     * rows shown.
     */
    @Override
    public void onErrorGetBookStoreList() {
        if (adapterVertical.getItemCount() == 0) {
            list.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessGetJournalDetail(JournalDetailEntity entity, String tocId, String articleId) {
        JournalDetailEntity.Journal book = entity.getData();
        if (book == null || getActivity() == null) {
            return;
        }
        // The series page lists the year and month (when given a downloadUrl), scrolls to
        // bookId and opens it at tocId or articleId once it is downloaded.
        Map<String, String> map = new HashMap<>();
        map.put(EBookConstants.SOURCE_ID, book.getSource_id());
        map.put("bookId", book.getBook_id());
        map.put("downloadUrl", book.getAuth_download_url());
        map.put("year", book.getYear());
        map.put("month", book.getMonth());
        map.put("tocId", tocId);
        map.put("articleId", articleId);
        ToPageUtils.to(getActivity(), FrgConstant.MORE_BOOKS_FRG, map);
    }

    /** The store stays as it is. */
    @Override
    public void onErrorGetJournalDetail() {
    }
}
