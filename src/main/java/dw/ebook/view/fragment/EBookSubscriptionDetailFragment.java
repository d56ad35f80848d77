/*
 * Shows the details of one subscription and lets the user cancel it. initFragment registers the
 * page with FragmentStackManager, attaches a SubscribeDetailFrgPresenter, reads the header fields
 * and order id passed in through getData, and asks the presenter for details by order id. The
 * presenter answers through the EBookSubscribeDetailView callbacks: setDetails rebuilds the
 * content list, setNetError shows a short bottom error, and cancelSubscribe either leaves the page
 * and refreshes the subscription list or shows a failure dialog. The back button and a successful
 * cancel both pop FragmentStackManager before popping the fragment back stack, so the two stacks
 * stay in step.
 */
package dw.ebook.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.entity.SubscribeDetailBean;
import dw.ebook.presenter.SubscribeDetailFrgPresenter;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookErrorBottomDialog;
import dw.ebook.view.inter.EBookSubscribeDetailView;
import dw.ebook.view.view.itemview.SubscribeDetailCancelInfo;
import dw.ebook.view.view.itemview.SubscribeDetailHeader;

import io.reactivex.functions.Consumer;

public class EBookSubscriptionDetailFragment extends EBookBaseFragment implements EBookSubscribeDetailView {

    private TextView title;
    private ImageView back;
    private LinearLayout ll_title,content;
    private EbookErrorBottomDialog errorBottomDialog;
    private SubscribeDetailFrgPresenter mPresenter;
    private Context mContext;

    private String image,name,tag,status,orderId,order;

    public EBookSubscriptionDetailFragment(){
        // Only the layout id is fixed here; every view is looked up later, in initFragment.
        setrId(R.layout.ebook_fragment_subscription_detail);
    }

    @Override
    public void initFragment() {
        FragmentStackManager.add(this);
        mContext = this.getActivity();
        findViewId();
        // The presenter is created once and kept if initFragment runs again, while attachView
        // rebinds it to this instance on every run.
        if(mPresenter == null)
            mPresenter = new SubscribeDetailFrgPresenter();
        mPresenter.attachView(this);

        title.setText(this.getResources().getString(R.string.my_subscription_detail));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentStackManager.pop();
                goBack();
            }
        });

        initTitle();

        // image, name, tag and status are kept only to draw the header in setDetails, and orderId
        // is the key for both the details request and the cancel request.
        image = getData("image");
        name = getData("name");
        tag = getData("tag");
        status = getData("status");
        orderId = getData("orderId");
        order = getData("order");
        // The request goes out after every field is read, because setDetails uses those fields
        // when the reply arrives.
        mPresenter.getProductDetails(orderId);

    }

    private void findViewId(){
        title = (TextView) getRootView().findViewById(R.id.title);
        back = (ImageView) getRootView().findViewById(R.id.back);
        ll_title = (LinearLayout) getRootView().findViewById(R.id.ll_title);
        content = (LinearLayout) getRootView().findViewById(R.id.content);
    }

    public void initTitle(){
        // The title bar's new height is its measured height plus the status bar height, for
        // example 48 px measured and 24 px of status bar give 72 px.
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                // measure(0,0) passes UNSPECIFIED specs, so the measured height is the bar's
                // natural content height.
                ll_title.measure(0,0);
                ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
                // New params of the same class are built with match_parent width; if the params
                // are of any other type, the old object is set back and the height does not
                // change.
                if(layoutParams instanceof RelativeLayout.LayoutParams){
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ll_title.getMeasuredHeight() + statusBarHeight);
                }else if(layoutParams instanceof LinearLayout.LayoutParams){
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ll_title.getMeasuredHeight() + statusBarHeight);
                }
                ll_title.setLayoutParams(layoutParams);
            }
        });
    }


    public void goBack(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setDetails(SubscribeDetailBean.SubscribeDetails details) {
        // Clearing first means a second reply replaces the header and info rows instead of adding
        // a second set.
        content.removeAllViews();
        View headView = new SubscribeDetailHeader(mContext).getView(image,name,tag,status);
        content.addView(headView);
        // The listener passed in is the cancel action: it opens a confirm dialog, and only a
        // positive answer sends cancelSubscription for the same orderId.
        View infoView = new SubscribeDetailCancelInfo(mContext).getView(null,details, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EbookCommonDialog.Builder builder = new EbookCommonDialog.Builder(mContext);
                builder.setTitle(mContext.getResources().getString(R.string.cancel_subscribe)).setIsCenterTip(true)
                        .setCenterTip(mContext.getResources().getString(R.string.dialog_cancel_desc))
                        .setNegativeName(mContext.getResources().getString(R.string.let_me_think_again))
                        .setPositiveName(mContext.getResources().getString(R.string.cancel_subscribe))

                        .setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // A negative answer ("let me think again") closes the dialog and
                                // sends nothing.
                                if(confirm){
                                    mPresenter.cancelSubscription(orderId);
                                }
                            }
                        }).build().show();
            }
        });
        content.addView(infoView);

    }

    @Override
    public void setNetError() {
        showBottomError(getResources().getString(R.string.down_net_error_bottom));
    }

    @Override
    public void cancelSubscribe(boolean flag) {
        if(flag){
            // This page is popped before peek, so peek returns the page below it, and that page is
            // refreshed only if it is the subscription list.
            FragmentStackManager.pop();
            EBookBaseFragment fragment = FragmentStackManager.peek();
            if (fragment != null && fragment instanceof EBookMySubscriptionFragment){
                ((EBookMySubscriptionFragment) fragment).refresh();
            }
            goBack();
        }else {
            // On failure the page stays open and a one-button dialog tells the user.
            new EbookCommonDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.cancel_subscribe_failure)).setIsCenterTip(true)
                    .setCenterTip(mContext.getResources().getString(R.string.dialog_cancel_subscribe_failure_desc))
                    .setIsOneButton(true)
                    .setPositiveName(mContext.getResources().getString(R.string.dialog_button_submit))
                    .build().show();
        }
    }

    /**
     * 经典底部提示框
     * @param message
     */
    public void showBottomError(String message){
        // Any earlier dialog is dismissed and dropped first, so only one bottom error is on screen
        // at a time.
        if (errorBottomDialog!= null){
            if(errorBottomDialog.isShowing())
                errorBottomDialog.dismiss();
            errorBottomDialog = null;
        }
        errorBottomDialog = new EbookErrorBottomDialog(mContext, R.style.dialog_all_down,message);
        errorBottomDialog.show();
        // The callback reads errorBottomDialog when it fires, not the dialog created here, so it
        // checks whichever dialog the field holds at that moment.
        EBookThreadsUtils.interval(2).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(errorBottomDialog.isShowing())
                    errorBottomDialog.dismiss();
            }
        });
    }
}
