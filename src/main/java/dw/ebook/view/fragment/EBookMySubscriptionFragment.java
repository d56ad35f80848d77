/*
 * Shows the user's subscription list. initFragment registers the fragment with
 * FragmentStackManager, binds the views, attaches a MySubscriptionFrgPresenter and asks it for the
 * list. The EBookMySubscriptionView callbacks setMySubscription and setNetError then switch
 * between the RecyclerView, an empty layout and an error layout, leaving just one of them visible.
 */
package dw.ebook.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.R;
import dw.ebook.adapter.MySubscriptionAdapter;
import dw.ebook.constants.FrgConstant;
import dw.ebook.entity.MySubscriptionItemBean;
import dw.ebook.presenter.MySubscriptionFrgPresenter;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.inter.EBookMySubscriptionView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 我的订阅
public class EBookMySubscriptionFragment extends EBookBaseFragment implements EBookMySubscriptionView {

    private MySubscriptionAdapter adapter;
    private Context mContext;
    private MySubscriptionFrgPresenter mPresenter;
    private LinearLayout ll_title, layError, layEmpty;
    private RecyclerView recycle;
    private ImageView back;
    private TextView title, refresh, tv_go_book_track;
    /**
     * Holds the rows given to the adapter at creation; refresh empties it before a new request.
     */
    private List<MySubscriptionItemBean> list = new ArrayList<>();

    public EBookMySubscriptionFragment() {
        setrId(R.layout.ebook_fragment_my_subscription);
    }

    @Override
    public void initFragment() {
        // Pairs with FragmentStackManager.pop() in the back button handler.
        FragmentStackManager.add(this);
        mContext = getActivity();
        // Views must be bound first, because everything below uses title, back, ll_title and
        // recycle.
        findViewId();
        // Reuses an existing presenter, but attaches this view again on every initFragment call.
        if (mPresenter == null) {
            mPresenter = new MySubscriptionFrgPresenter();
        }
        mPresenter.attachView(this);

        title.setText(getResources().getString(R.string.my_subscription_title));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's fragment back stack first, then removes this fragment from
                // FragmentStackManager.
                goBack();
                FragmentStackManager.pop();
            }
        });

        initTitle();

        //请求接口
        mPresenter.getMySubscriptionApi();
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(mgr);
        adapter = new MySubscriptionAdapter(mContext, list);
        recycle.setAdapter(adapter); // 设置adapter

    }

    /**
     * 状态栏适配
     */
    public void initTitle() {
        // Measures ll_title and grows it by the status bar height. For example, a 48px title with
        // a 24px status bar becomes 72px tall. If the params are neither RelativeLayout nor
        // LinearLayout params, the old params are set back unchanged.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int statusHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                // Passing 0 for both specs measures unconstrained, so the measured height is the
                // title's natural height.
                ll_title.measure(0, 0);
                ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT,
                                    ll_title.getMeasuredHeight() + statusHeight);

                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    layoutParams = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT,
                                    ll_title.getMeasuredHeight() + statusHeight);
                }
                ll_title.setLayoutParams(layoutParams);
            }
        });
    }

    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void findViewId() {
        title = getRootView().findViewById(R.id.title);
        back = getRootView().findViewById(R.id.back);
        ll_title = getRootView().findViewById(R.id.ll_title);
        recycle = getRootView().findViewById(R.id.rv_my_subscription);
        layError = getRootView().findViewById(R.id.lay_error);
        layEmpty = getRootView().findViewById(R.id.lay_empty);
        refresh = getRootView().findViewById(R.id.refresh);
        tv_go_book_track = getRootView().findViewById(R.id.tv_go_book_track);
    }

    @Override
    public void setMySubscription(List<MySubscriptionItemBean> list) {
        layError.setVisibility(View.GONE);
        // This list parameter hides the field of the same name. A non-empty result shows the rows;
        // an empty one shows the empty layout.
        if (list.size() > 0) {
            adapter.setData(list);
            recycle.setVisibility(View.VISIBLE);
            layEmpty.setVisibility(View.GONE);
        } else {
            recycle.setVisibility(View.GONE);
            layEmpty.setVisibility(View.VISIBLE);
            // The empty-state button opens the bookstore list with tabName set to "booktrack".
            tv_go_book_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("tabName", "booktrack");
                    ToPageUtils.to(mContext, FrgConstant.BOOKSTORE_LIST_UI, map);
                }
            });
        }

    }

    @Override
    public void setNetError(){
        recycle.setVisibility(View.GONE);
        layError.setVisibility(View.VISIBLE);
        layEmpty.setVisibility(View.GONE);
        // Retry hides the error layout and requests the list again, and that request's result
        // calls back into one of these two methods.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layError.setVisibility(View.GONE);
                mPresenter.getMySubscriptionApi();
            }
        });
    }

    public void refresh(){
        // Clears the field list and hands it to the adapter, so the old rows disappear before the
        // new request is made.
        list.removeAll(list);
        adapter.setData(list);
        mPresenter.getMySubscriptionApi();
    }
}
