/*
 * Book-detail web page: runs the inherited setup, then calls setNewPageOpen(false).
 */
package dw.ebook.view.fragment;

/**
 * 图书详情页面
 */
public class EBookDetailsFragment extends EBookWebViewFragment {

    @Override
    public void initFragment() {
        super.initFragment();
        setNewPageOpen(false);
    }
}
