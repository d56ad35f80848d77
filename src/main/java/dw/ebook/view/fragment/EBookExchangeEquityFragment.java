/*
 * Shows the user's exchanged-equity list, switching between the list, an empty layout and an error
 * layout. initFragment pushes the fragment on FragmentStackManager, binds views, attaches an
 * ExchangeEquityFrgPresenter and asks it for the list. Results arrive through the
 * EBookExchangeEquityView methods setExchangeEquityList and setNetError, and the error layout's
 * refresh button repeats the request. The back button pops both the activity's back stack and
 * FragmentStackManager, matching the add in initFragment.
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
import dw.ebook.adapter.MyExchangeEquityAdapter;
import dw.ebook.entity.MySubscriptionItemBean;
import dw.ebook.presenter.ExchangeEquityFrgPresenter;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.inter.EBookExchangeEquityView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class EBookExchangeEquityFragment extends EBookBaseFragment implements EBookExchangeEquityView {
    private Context mContext;

    private TextView title;
    private ImageView back;
    private LinearLayout ll_title;

    private RecyclerView recycle;
    private LinearLayout layError;
    private LinearLayout layEmpty;
    private TextView refresh;

    /**
     * Handed to the adapter once; new results reach the adapter through setData, not by filling
     * this list.
     */
    private List<MySubscriptionItemBean> list = new ArrayList<>();
    private MyExchangeEquityAdapter adapter;

    private ExchangeEquityFrgPresenter mPresenter;

    public EBookExchangeEquityFragment() {
        // The layout id is handed to the base fragment, which supplies the root view that
        // findViewId searches.
        setrId(R.layout.ebook_fragment_exchange_equity);
    }

    @Override
    public void initFragment() {
        FragmentStackManager.add(this);
        mContext = getActivity();
        findViewId();
        // The presenter is reused if initFragment runs again; attachView is repeated each time.
        if (mPresenter == null) {
            mPresenter = new ExchangeEquityFrgPresenter();
        }
        mPresenter.attachView(this);
        title.setText(getResources().getString(R.string.user_exchanged_equity));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
                // Keeps FragmentStackManager in step with the add made in initFragment.
                FragmentStackManager.pop();
            }
        });
        initTitle();
        mPresenter.getMySubscriptionApi();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(linearLayoutManager);
        // The adapter starts with the empty list field and is filled by setExchangeEquityList.
        adapter = new MyExchangeEquityAdapter(mContext, list);
        recycle.setAdapter(adapter);
    }

    private void findViewId() {
        title = getRootView().findViewById(R.id.title);
        back = getRootView().findViewById(R.id.back);
        ll_title = getRootView().findViewById(R.id.ll_title);
        recycle = getRootView().findViewById(R.id.rv_my_subscription);
        layError = getRootView().findViewById(R.id.lay_error);
        layEmpty = getRootView().findViewById(R.id.lay_empty);
        refresh = getRootView().findViewById(R.id.refresh);
    }

    public void initTitle() {
        EBookThreadsUtils.interval(0)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) {
                        int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                        // A measure spec of 0 is UNSPECIFIED, so the measured height is the bar's
                        // own content height.
                        ll_title.measure(0, 0);

                        ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
                        // The bar gets new params of the same type with the status-bar height
                        // added, e.g. 48 + 24 gives 72 px; other param types are set back
                        // unchanged.
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ll_title.getMeasuredHeight() + statusBarHeight);
                        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                            layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ll_title.getMeasuredHeight() + statusBarHeight);
                        }
                        ll_title.setLayoutParams(layoutParams);
                    }
                });
    }

    public void goBack() {
        // Assumes the fragment is attached; getActivity() is used without a null check.
        getActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public void setExchangeEquityList(List<MySubscriptionItemBean> data) {
        // The error layout is hidden for every result, empty or not.
        layError.setVisibility(View.GONE);
        // A non-empty list shows the recycler; an empty one hides it and shows the empty layout
        // instead.
        if (data.size() > 0) {
            adapter.setData(data);
            recycle.setVisibility(View.VISIBLE);
            layEmpty.setVisibility(View.GONE);
        } else {
            recycle.setVisibility(View.GONE);
            layEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNetError() {
        recycle.setVisibility(View.GONE);
        layError.setVisibility(View.VISIBLE);
        layEmpty.setVisibility(View.GONE);
        // The listener is set again on each error, replacing the earlier one; a retry hides the
        // error layout and repeats the same request.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layError.setVisibility(View.GONE);
                mPresenter.getMySubscriptionApi();
            }
        });
    }
}
