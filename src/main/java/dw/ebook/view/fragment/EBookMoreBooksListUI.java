/*
 * Shows a longer book list by reading a source id and title from this fragment's data and
 * embedding an EBookAllBooksListFragment2 configured with them into a frame layout.
 */
package dw.ebook.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;

/**
 * 更多图书列表
 */
public class EBookMoreBooksListUI extends EBookBaseFragment {
    private EBookAllBooksListFragment2 fragment;
    private String title;
    private String source;
    private EBookAllBooksListFragment2.onScrolled onScrolled;

    public EBookMoreBooksListUI()
    {
        setrId(R.layout.ebook_activity_more_books_list);
    }
    @Override
    public void initFragment()
    {
        // Both values must be read before init(), which copies them into the child.
        source = getData(EBookConstants.SOURCE_ID);
        title = getData(EBookConstants.SOURCE_TITLE);
        init();
    }

    public void init() {
        fragment = new EBookAllBooksListFragment2();
        fragment.setOnScrolled(onScrolled);
        Bundle args = new Bundle();
        // The id reaches the child twice, as a Bundle argument and again through setData, while
        // the title is passed only as an argument.
        args.putString(EBookConstants.SOURCE_ID, source);
        args.putString(EBookConstants.SOURCE_TITLE, title);
        fragment.setArguments(args);
        fragment.setData(EBookConstants.SOURCE_ID, source);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.all_book_list_more_frameLayout, fragment);
        // The transaction is recorded on the back stack without a name, so a back press can pop
        // the child.
        transaction.addToBackStack(null);
        // This commit goes ahead even after the host's state is saved, at the cost that the
        // transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }



}
