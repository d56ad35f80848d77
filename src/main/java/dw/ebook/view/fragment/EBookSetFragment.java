/*
 * Shows the ebook_fragment_set layout, and initFragment binds nothing to it.
 */
package dw.ebook.view.fragment;

import dw.ebook.R;

public class EBookSetFragment extends EBookBaseFragment {
    public EBookSetFragment() {
        setrId(R.layout.ebook_fragment_set);
    }

    @Override
    public void initFragment() {

    }
}
