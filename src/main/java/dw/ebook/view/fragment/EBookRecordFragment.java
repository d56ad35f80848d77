/*
 * Shows the book record layout and wires only its title bar. The back button returns through
 * ToPageUtils.onBack, and the right button does nothing.
 */
package dw.ebook.view.fragment;

import dw.ebook.R;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.view.EBookTitleView;

public class EBookRecordFragment extends EBookBaseFragment {
    public EBookRecordFragment() {
        setrId(R.layout.ebook_fragment_book_record);
    }

    @Override
    public void initFragment() {
        EBookTitleView titleView = getRootView().findViewById(R.id.directory_details_title);
        titleView.setOnTitleClickListener(new EBookTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                ToPageUtils.onBack(getActivity());
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
