/*
 * Builds the personal-center page as an EbookScrollViewPager holding a settings fragment and the
 * common-problem fragment, and starts on the first page. The class also implements EbookVpCurrent,
 * which declares no methods.
 */
package dw.ebook.view.fragment;

import androidx.fragment.app.Fragment;

import dw.ebook.R;
import dw.ebook.adapter.FragmentAdapter;
import dw.ebook.view.inter.EbookVpCurrent;
import dw.ebook.view.view.EbookScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */
public class EBookUserFragment extends EBookBaseFragment implements EbookVpCurrent {

    /** 用户中心页面切换 */
    public EbookScrollViewPager viewPager;
    private EBookUserSetFragment eBookUserSetFragment;

    

    public EBookUserFragment()
    {
        setrId(R.layout.ebook_fragment_user);
    }
    @Override
    public void initFragment()
    {
        viewPager = getRootView().findViewById(R.id.user_vp);
        // Scrolling is switched off before the adapter is set; the public viewPager field lets
        // other code change pages by index.
        viewPager.setScrollable(false);
        List<Fragment> list = new ArrayList<>();
        eBookUserSetFragment = new EBookUserSetFragment();
        list.add(eBookUserSetFragment);
        // The order of the adds fixes the indices: settings is 0 and common problems is 1.
        EBookCommonProblemFragment commonProblemFragment = new EBookCommonProblemFragment();
        list.add(commonProblemFragment);
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), list);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

}
