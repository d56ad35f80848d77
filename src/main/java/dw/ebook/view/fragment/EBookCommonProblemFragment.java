/*
 * Picks the layout for the common-problem page from whether EBookConstants.TYPE is empty, and
 * wires the title bar so that its back action returns through ToPageUtils.onBack.
 */
package dw.ebook.view.fragment;

import android.text.TextUtils;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.view.EBookTitleView;

/**
 * 常见问题页面
 */
public class EBookCommonProblemFragment extends EBookBaseFragment {
    

    public EBookCommonProblemFragment() {
        // TextUtils.isEmpty is true for both null and "", and either case selects the plain
        // layout; any other value selects the _dw layout.
        if(TextUtils.isEmpty(EBookConstants.TYPE)) {
            setrId(R.layout.ebook_fragment_common_prpblem);
        } else {
            setrId(R.layout.ebook_fragment_common_prpblem_dw);
        }
    }

    @Override
    public void initFragment() {
        ((EBookTitleView) getRootView().findViewById(R.id.directory_details_title)).setOnTitleClickListener(
                new EBookTitleView
                        .OnTitleClickListener() {
                    // The right-hand title action does nothing here.
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onBackClick() {
                        ToPageUtils.onBack(getActivity());
                    }
                });

    }
}
