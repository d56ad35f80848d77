/*
 * Shows the bookmarks of one book in a RecyclerView. setBook_id stores the id in the field and in
 * the arguments, and initFragment reads it back before building the presenter and an adapter over
 * the shared list. Each onResume asks the presenter for the bookmarks from EBookValue. The success
 * callback then refills that list and redraws the adapter, while errors leave the current list on
 * screen.
 */
package dw.ebook.view.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.adapter.EBookBookMarkAdapter;
import dw.ebook.entity.EBookBookMark;
import dw.ebook.model.EBookValue;
import dw.ebook.presenter.EBookBookMarkPresenter;
import dw.ebook.view.inter.EBookBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class EBookBookMarkFragment extends EBookBaseFragment implements EBookBookMarkView{

    EBookBookMarkAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    List<EBookBookMark> bookMarks = new ArrayList<>();

    RecyclerView rv;
    private EBookBookMarkPresenter presenter;
    private String book_id;

    public EBookBookMarkFragment() {
        // Chooses the layout before onCreateView inflates it.
        setrId(R.layout.ebook_fragment_book_mark);
    }

    @Override
    public void initFragment() {
        // setBook_id keeps the id in the arguments, which survive recreation by the system.
        if (getArguments() != null) {
            book_id = getArguments().getString("book_id");
        }
        rv = getRootView().findViewById(R.id.ebook_book_mark_rv);
        presenter = new EBookBookMarkPresenter();
        presenter.attachView(this);
        adapter = new EBookBookMarkAdapter(getActivity(), bookMarks);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
    }

    private void refreshUI(){
        // onResume always comes after onCreateView, so presenter and adapter already exist here.
        presenter.getBookMark(EBookValue.getBookMark(book_id));
    }

    @Override
    public void onSuccessGetBookMark(List<EBookBookMark> list) {
        // each refresh delivers the full list, so replace the old entries
        bookMarks.clear();
        bookMarks.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorGetBookMark() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Call this when creating the fragment, so initFragment finds the id in the arguments.
     */
    public void setBook_id(String book_id) {
        this.book_id = book_id;
        Bundle args = new Bundle();
        args.putString("book_id", book_id);
        setArguments(args);
    }

}
