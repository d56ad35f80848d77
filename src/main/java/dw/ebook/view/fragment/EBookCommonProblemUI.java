/*
 * Hosts one EBookCommonProblemFragment in a ViewPager; the layout is set in the constructor, and
 * initFragment runs init once the root view can be searched.
 */
package dw.ebook.view.fragment;

import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;
import dw.ebook.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class EBookCommonProblemUI extends EBookBaseFragment {


    ViewPager vp;
    EBookCommonProblemFragment commonProblemFragment;
    public EBookCommonProblemUI()
    {
        setrId(R.layout.ebook_activity_common_prolem);
    }
    @Override
    public void initFragment()
    {
        init();
    }

    private void init() {
        vp = getRootView().findViewById(R.id.common_problen_vp);
        commonProblemFragment = new EBookCommonProblemFragment();
        List<EBookBaseFragment> fragments = new ArrayList<>();
        fragments.add(commonProblemFragment);
        // The child fragment manager is used because the pager's page is nested inside this
        // fragment.
        vp.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
    }

    
}
