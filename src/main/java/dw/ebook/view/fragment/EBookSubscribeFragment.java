/*
 * Shows a product's subscription offer, or its subscription detail when a "status" argument is
 * present, and runs the purchase. initFragment wires the views and asks SubscribeFrgPresenter for
 * product details. The presenter answers through the EBookSubscribeView callbacks, which fill the
 * header, price strip and pay button. A tap on pay runs pay(), which either sends the user to the
 * host app to bind a phone, starts a Google Play order through googlePay and goGooglePay, or
 * requests a wallet page through goPayPage and goWebView. The fields periodsBean,
 * clickPeriodsBean, clickPosition and isClickPay carry the chosen price and a pending-pay flag
 * across these asynchronous callbacks, and the pay button's listener is removed while an order is
 * being requested.
 */
package dw.ebook.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import dw.ebook.R;
import dw.ebook.adapter.PriceAdapter;
import dw.ebook.billing.BillingCallback;
import dw.ebook.billing.BillingClientLifecycle;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookSourceDBHelper;
import dw.ebook.entity.PeriodsBean;
import dw.ebook.entity.ProductDetails;
import dw.ebook.model.UpdateEvent;
import dw.ebook.presenter.SubscribeFrgPresenter;
import dw.ebook.tracking.SubscriptionDataHelper;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.SendMessage;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookErrorBottomDialog;
import dw.ebook.view.inter.EBookSubscribeView;
import dw.ebook.view.view.LoadingView;
import dw.ebook.view.view.itemview.SubscribeDetailHeader;
import dw.ebook.view.view.itemview.SubscribeHeader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 订阅详情页面
 */
public class EBookSubscribeFragment extends EBookBaseFragment implements EBookSubscribeView {

    private ImageView back;
    private TextView title;
    //content
    private LinearLayout container;
    private LinearLayout ll_header;
    private LinearLayout ll_title;
    private TextView tvName2;
    private RecyclerView recycle;
    private LinearLayout ll_free_describe;
    private TextView tv_free_describe;
    private TextView tvAutoPayDescribe;
    private TextView tvVipAgreement;
    private TextView tvPrivatePolicy;
    private TextView tvGoPay;
    private TextView tvDays;

    //加载失败
    private LinearLayout layError;
    private TextView refresh;
    //presenter
    private SubscribeFrgPresenter mPresenter;
    //current price bean
    private PeriodsBean periodsBean = null;
    //data
    private List<PeriodsBean> list = new ArrayList<>();
    //父类传来的sourceId
    private String sourceId = "";
    /**
     * Latest response from the presenter; refreshUi does nothing while it is still null, so
     * success and failure dialogs need a finished load first.
     */
    private ProductDetails productDetails;
    private String sourceName = "";

    /**
     * Set by pay() before any redirect, so it survives the bind-phone detour; setProductDetails
     * reads it to resume payment, and back, errors, the wallet timer and cancelToPay clear it.
     */
    private boolean isClickPay = false;
    /**
     * The price the user explicitly tapped; goPayPage and googlePay prefer it over periodsBean,
     * which setProductDetails overwrites with the entry at clickPosition on every load.
     */
    private PeriodsBean clickPeriodsBean = null;
    //选择的金额
    private int clickPosition = 0;

    private Context mContext;
    /**
     * Created lazily by goWebView and set back to null by its own task once it fires.
     */
    private Timer timer;
    /**
     * Tags passed to getProductDetails and echoed back to setProductDetails; only the init and
     * deeplink tags record sourceName and send a page view, so reloads tagged refresh are not
     * counted again.
     */
    private String TAG_INIT = "init";
    private String TAG_DEEPLINK = "deeplink";
    private String TAG_REFRESH = "refresh";
    private PriceAdapter priceAdapter;
    /**
     * Kept so showBottomError can close a dialog that is still open before showing the next one.
     */
    private EbookErrorBottomDialog errorBottomDialog;
    //跳转订阅详情页面状态 status 非空时展示订阅详情
    // 详情里面没有ID 需要判断status 来更改title 展示
    private String status;


    /**
     * Hands the layout resource id to the base class through setrId.
     */
    public EBookSubscribeFragment() {
        this.setrId(R.layout.ebook_subscribe);
    }

    @Override
    public void initFragment() {
        // Registers this fragment so the back handler can pop it and inspect whatever is below it.
        FragmentStackManager.add(this);
        mContext = getActivity();
        // An empty status selects the offer title and SubscribeHeader; a non-empty one selects the
        // detail title and SubscribeDetailHeader in setProductDetails.
        status = getData("status");
        // Must run before any view field is touched below.
        findViewId();
        //重置状态
        isClickPay = false;

        // The presenter is reused when the fragment is initialised again, but attachView runs each
        // time so callbacks reach the current view.
        if (mPresenter == null) {
            mPresenter = new SubscribeFrgPresenter();
        }
        mPresenter.attachView(this);
        title.setText(TextUtils.isEmpty(status) ? getResources().getString(R.string.subscribe_title) :
                getResources().getString(R.string.my_subscription_detail));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment from the manager first, so peek returns the screen
                // underneath; if that is the subscriptions list it reloads to show any purchase
                // made here.
                FragmentStackManager.pop();
                EBookBaseFragment eBookBaseFragment = FragmentStackManager.peek();
                if (eBookBaseFragment != null) {
                    if (eBookBaseFragment instanceof EBookMySubscriptionFragment) {
                        ((EBookMySubscriptionFragment) eBookBaseFragment).refresh();
                    }
                }
                goBack();
                // Clears the selection so the next visit starts at the first price with no pending
                // payment.
                clickPosition = 0;
                clickPeriodsBean = null;
                isClickPay = false;
            }
        });
        //title
        initTitle();

        //网络请求初始化加载
        sourceId = getData("sourceId");
        mPresenter.getProductDetails(sourceId, TAG_INIT);

        tvGoPay.setOnClickListener(gpPayPageClick);

        //recycle
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // The price strip scrolls horizontally; the adapter starts on the still-empty list with
        // position 0, and setProductDetails supplies the data.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycle.setLayoutManager(linearLayoutManager);
        priceAdapter = new PriceAdapter(mContext, 0, list);
        recycle.setAdapter(priceAdapter);
        priceAdapter.setOnClick(new PriceAdapter.OnClick() {
            @Override
            public void onPriceClick(int position) {
                // Stores the pick in both periodsBean and clickPeriodsBean and remembers its
                // index, so a later reload keeps the same highlighted price and payment uses it;
                // for a 30-day period, 30 is formatted into the days text.
                periodsBean = list.get(position);
                clickPeriodsBean = list.get(position);
                clickPosition = position;
                priceAdapter.setPosition(position);
                tvDays.setText(String.format(mContext.getResources()
                        .getText(R.string.time_30_can_cancel).toString(), list.get(position).getDuration_days()));
            }
        });

        //tvVipAgreement
        tvVipAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("url", "https://cdn.ebook-host.example/pages/terms.html");
                // Opens the terms page in the in-app web view fragment, passing its address under
                // the "url" key.
                ToPageUtils.to(EBookSubscribeFragment.this.getActivity(), FrgConstant.WEBVIEW_FRG, map);
            }
        });
        //tvPrivatePolicy
        tvPrivatePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("url", "https://cdn.ebook-host.example/pages/privacy.html");
                ToPageUtils.to(EBookSubscribeFragment.this.getActivity(), FrgConstant.WEBVIEW_FRG, map);
            }
        });
    }

    /**
     * Each lookup uses the fragment's root view; a missing id leaves the field null and fails on
     * first use.
     */
    private void findViewId() {
        title = (TextView) getRootView().findViewById(R.id.title);
        container = (LinearLayout) getRootView().findViewById(R.id.container);

        back = (ImageView) getRootView().findViewById(R.id.back);

        ll_title = (LinearLayout) getRootView().findViewById(R.id.ll_title);

        tvName2 = (TextView) getRootView().findViewById(R.id.tv_name2);

        ll_free_describe = (LinearLayout) getRootView().findViewById(R.id.ll_free_describe);
        tv_free_describe = (TextView) getRootView().findViewById(R.id.tv_free_describe);
        tvAutoPayDescribe = (TextView) getRootView().findViewById(R.id.tv_auto_pay_describe);
        tvVipAgreement = (TextView) getRootView().findViewById(R.id.tv_vip_agreement);
        tvPrivatePolicy = (TextView) getRootView().findViewById(R.id.tv_private_policy);
        tvGoPay = (TextView) getRootView().findViewById(R.id.tv_go_pay);
        layError = (LinearLayout) getRootView().findViewById(R.id.lay_error);
        tvDays = (TextView) getRootView().findViewById(R.id.tv_days);
        recycle = (RecyclerView) getRootView().findViewById(R.id.recycle);
        refresh = (TextView) getRootView().findViewById(R.id.refresh);
        ll_header = (LinearLayout) getRootView().findViewById(R.id.ll_header);
    }

    /**
     * After EBookThreadsUtils.interval(0) emits, the title bar is made taller by the status bar
     * height, for example a 48 px measured row plus a 24 px status bar gives 72 px, so its content
     * sits below the status bar. measure(0,0) passes UNSPECIFIED specs to get the natural height.
     * Parameters that are neither RelativeLayout nor LinearLayout params are set back unchanged.
     */
    @SuppressLint("CheckResult")
    public void initTitle() {
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int height = EBookStatusBarUtil.getStatusBarHeight(getContext());
                ll_title.measure(0,0);
                ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ll_title.getMeasuredHeight() +
                            height);

                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ll_title.getMeasuredHeight() + height);
                }
                //调用setLayoutParams方法，重新给该View设置布局参数
                ll_title.setLayoutParams(layoutParams);
            }
        });
    }

    public void goBack() {
        // Pops the activity's fragment back stack, which is separate from the FragmentStackManager
        // stack popped before it.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Fills the page from a product response. The header container is emptied first, so repeated
     * loads never stack headers. The adapter gets the new list and the inverse of
     * isProduct_is_use. When that flag is true, the pay button is shown and the remembered index
     * is selected again, so clickPosition must be a valid index in the new list. Otherwise, the
     * button is hidden and the subscribed period's days are shown.
     */
    @Override
    public void setProductDetails(ProductDetails response, String tag) {
        productDetails = response;
        if (tag.equals(TAG_INIT) || tag.equals(TAG_DEEPLINK)) {
            sourceName = response.getProduct_title();
            //view
            SubscriptionDataHelper.getInstance().pageView(sourceName);
        }
        container.setVisibility(View.VISIBLE);
        layError.setVisibility(View.GONE);

        ll_header.removeAllViews();
        if(TextUtils.isEmpty(status)) {
            View view = new SubscribeHeader(mContext).getView(response.getProduct_cover(),response.getProduct_title(),
                    response.getProduct_tags());
            ll_header.addView(view);
        }else {
            View view = new SubscribeDetailHeader(mContext).getView(response.getProduct_cover(),response.getProduct_title(),
                    response.getProduct_tags(),response.getSubscribe_info());

            ll_header.addView(view);
        }
        tvName2.setText(response.getProduct_title());

        if (TextUtils.isEmpty(response.getProduct_wallet_remark())) {
            ll_free_describe.setVisibility(View.GONE);
        } else {
            ll_free_describe.setVisibility(View.VISIBLE);
            tv_free_describe.setText(response.getProduct_wallet_remark());
        }
        tvAutoPayDescribe.setText(response.getProduct_remark());

        list = response.getList();
        //setData
        priceAdapter.setData(list, !response.isProduct_is_use());

        if (response.isProduct_is_use()) {// 用户未订阅
            priceAdapter.setPosition(clickPosition);
            periodsBean = list.get(clickPosition);
            tvDays.setText(String.format(mContext.getResources().getText(R.string.time_30_can_cancel).toString(),
                    list.get(clickPosition).getDuration_days()));

            tvGoPay.setVisibility(View.VISIBLE);

            //已登录并绑定手机，进行了订阅操作
            if (!TextUtils.isEmpty(EBookConstants.UID) && EBookConstants.IS_BIND_PHONE &&
                    isClickPay && !EBookConstants.GOOGLE_PLAY.equals(EBookConstants.DOWNLOAD_CHANNEL)) {
                // A pending tap resumes automatically after the user returns signed in with a
                // bound phone, outside the Google Play channel; the flag is cleared first so a
                // later reload cannot start a second wallet request.
                isClickPay = false;
                //orderNo 获取 h5orderNo
                goPayPage();
            }
        } else {
            // If several periods report is_subscribe, the last one's days win; if none does,
            // tvDays keeps its previous text.
            tvGoPay.setVisibility(View.GONE);
            //用户已订阅
            for (PeriodsBean bean : list) {
                if (bean.getProduct_is_trial_period().isIs_subscribe()) {
                    tvDays.setText(String.format(mContext.getResources().getText(R.string.time_30_can_cancel).toString(),
                            bean.getDuration_days()));
                }
            }
            // A subscribed product has nothing left to pay, so any pending tap and explicit pick
            // are dropped.
            isClickPay = false;
            clickPeriodsBean = null;
        }
    }

    /**
     * The retry listener is replaced on every error, and retry uses the refresh tag so no second
     * page view is tracked.
     */
    @Override
    public void setNetError() {
        container.setVisibility(View.GONE);
        layError.setVisibility(View.VISIBLE);
        //重新加载
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layError.setVisibility(View.GONE);
                mPresenter.getProductDetails(sourceId, TAG_REFRESH);
            }
        });
    }

    /**
     * 去支付
     */
    public void goPayPage() {
        // An explicit pick wins over the default from the last load. The call returns without a
        // request when no price is chosen, no details are loaded or no user id is set.
        if (clickPeriodsBean != null){
            periodsBean = clickPeriodsBean;
        }
        if (periodsBean == null) {
            return;
        }
        if (productDetails == null) {
            return;
        }
        if (TextUtils.isEmpty(EBookConstants.UID)) {
            return;
        }
        //用户登录获取登录信息 请求h5支付页面
        //step:1
        mPresenter.getWalletPage(EBookConstants.UID, periodsBean.getDuration_product_id(), periodsBean.getDuration_hk_plan_id(),
                productDetails.getProduct_source_id(),
                productDetails.getMerchantAccountId());
        // The loading view stays until goWebView, onError or cancelToPay hides it.
        LoadingView.showLoading(getActivity());
        //pay_click
        SubscriptionDataHelper.getInstance().payClick(
                sourceName, periodsBean.getDuration_hk_plan_id(), periodsBean.getDuration_product_id(),
                productDetails.getMerchantAccountId());
    }

    /**
     * Handles a wallet page returned by getWalletPage. The payment URL is sent to the host through
     * SendMessage. The host activity is opened with the OPEN action, restricted to the package
     * named in this activity's launch intent; in demo debug mode it only logs.
     */
    @Override
    public void goWebView(String payUrl) {
        LoadingView.hideLoading();
        // After 2000 ms the pay button's listener and the pending flag are restored even if the
        // host never reports back.
        if (timer == null) {
            timer = new Timer();
        }
        //与宿主应用交互，失败回调可能收不到，防止再次进来重复调用
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //点击失效
                tvGoPay.setOnClickListener(gpPayPageClick);
                isClickPay = false;

                // A cancelled Timer rejects new schedules, so the task cancels it and drops the
                // reference, making the next goWebView build a fresh one.
                timer.cancel();
                timer = null;
            }
        }, 2000);
        SendMessage.getInstance().goPayPage(payUrl);
        if (!Constants.DEMO_DEBUG) {
            String pkName = getActivity().getIntent().getStringExtra(EBookConstants.PACKAGE_NAME);
            Intent intent = new Intent("android.dw.ebook.action.OPEN");
            intent.setPackage(pkName);
            getActivity().startActivity(intent);
        } else {
            // 测试环境
            Log.e("DemoDebug", "go to host webView to payment");
        }
    }

    /**
     * Receives the order created by googlePay's getGoogleOrder. It restores the button first and
     * returns when no Play product id came back. Otherwise it queries the SKU and installs a
     * billing callback that launches the purchase flow, verifies new purchases and handles errors.
     * Inside the callback, sourceId is this method's parameter, not the field.
     */
    @Override
    public void goGooglePay(String payOrderId, String gpProductId, String sourceId) {
        LoadingView.hideLoading();
        tvGoPay.setOnClickListener(gpPayPageClick); // Google Play's own flow takes over from here
        isClickPay = false;
        if (TextUtils.isEmpty(gpProductId)) {
            return;
        }
        //请求谷歌支付
        BillingClientLifecycle billingClientLifecycle =
                BillingClientLifecycle.getInstance(getActivity().getApplication());
        //querySkuDetails
        billingClientLifecycle.querySkuDetails(gpProductId);
        // set Callback
        billingClientLifecycle.setBillingCallback(new BillingCallback() {
            @Override
            public void querySkuDetailsBySku(SkuDetails skuDetails) {
                // The flow carries an account id built as UID, sourceId and payOrderId joined by
                // underscores, for example "u1", "s9" and "o7" give "u1_s9_o7".
                if (skuDetails == null) {
                    return;
                }
                //skuDetails
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(EBookConstants.UID + "_" + sourceId + "_" + payOrderId)
                                .build();
                //launch BillingFlow
                billingClientLifecycle.launchBillingFlow(getActivity(), billingFlowParams);
            }

            @Override
            public void onPurchaseUpdated(List<Purchase> list) {
                if (list == null) {
                    return;
                }
                // Only purchases that include the ordered product and are not yet acknowledged are
                // sent to checkGoogleOrder; its answer arrives in googlePayCallBack, which hides
                // the loading view shown here.
                for (Purchase purchase : list) {
                    List<String> skus = purchase.getSkus();
                    for (String sku : skus) {
                        if (sku.equals(gpProductId)) {
                            if (!purchase.isAcknowledged()) { // 未确认的订单
                                mPresenter.checkGoogleOrder(purchase.getPackageName(), gpProductId,
                                        purchase.getPurchaseToken(), sourceId, payOrderId);
                                LoadingView.showLoading(getActivity());
                            }
                        }
                    }
                }
            }

            @Override
            public void onPurchaseError(String errorCode) {
                //error
                tvGoPay.setOnClickListener(gpPayPageClick);//return click
                // Cancel, already-owned and developer errors only restore the button; "error" also
                // shows the failure dialog through refreshUi(false); any other code throws
                // IllegalStateException.
                switch (errorCode) {
                    case "user_cancel":
                    case "already_owned":
                    case "developer_error":
                        break;
                    case "error": {
                        refreshUi(false);
                    }
                    break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + errorCode);
                }
            }
        });
    }

    /**
     * Result of the server check started in onPurchaseUpdated.
     */
    @Override
    public void googlePayCallBack(boolean purchaseResult) {
        LoadingView.hideLoading();
        refreshUi(purchaseResult);
    }

    /**
     * Shared failure path for presenter requests: loading is hidden, the pay button and flag are
     * restored, and a bottom error is shown.
     */
    @Override
    public void onError(String errorMsg) {
        LoadingView.hideLoading();
        tvGoPay.setOnClickListener(gpPayPageClick);
        isClickPay = false;
        showBottomError(getResources().getString(R.string.down_net_error_bottom));
    }

    /**
     * On success it reloads the details, posts a "subscribe_success" UpdateEvent, marks the source
     * subscribed in the local database, shows a one-button completion dialog with the product
     * title and tracks success. On failure it shows a dialog whose confirm button retries through
     * googlePay on the Google Play channel or goPayPage elsewhere, and it tracks the failure. Both
     * tracking calls read periodsBean, which must already be set.
     */
    public void refreshUi(boolean result) {
        if (productDetails == null) {
            return;
        }
        if (result) {
            //刷新当前页面
            if (!TextUtils.isEmpty(sourceId)) {
                mPresenter.getProductDetails(sourceId, TAG_REFRESH);
            }
            //通知订阅成功
            EventBus.getDefault().post(new UpdateEvent("subscribe_success"));
            if (!TextUtils.isEmpty(sourceId)) {
                EBookSourceDBHelper.updateIsSubscribe(sourceId);
            }
            //订阅完成弹窗
            new EbookCommonDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.dialog_subscribe_complete))
                    .setIsCenterTip(true)
                    .setCenterTip(String.format(getActivity().getResources().getString(R.string.dialog_subscribe_complete_describe),
                            productDetails.getProduct_title()))
                    .setIsOneButton(true)
                    .setPositiveName(getActivity().getResources().getString(R.string.dialog_subscribe_know))
                    .setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {

                        }
                    })
                    .build()
                    .show();

            //tracking 订阅成功
            SubscriptionDataHelper.getInstance().callbackSuccess(
                    sourceName, periodsBean.getDuration_hk_plan_id(),
                    productDetails.getMerchantAccountId(), periodsBean.getDuration_product_id());
        } else {
            //失败
            new EbookCommonDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.dialog_subscribe_operation_error))
                    .setIsCenterTip(true)
                    .setCenterTip(getActivity().getResources().getString(R.string.dialog_subscribe_error_describe))
                    .setPositiveName(getActivity().getResources().getString(R.string.dialog_button_retry))
                    .setNegativeName(getActivity().getResources().getString(R.string.dialog_button_go))
                    .setOnCloseListener(new EbookCommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // The negative button closes the dialog with no further action here.
                            if (confirm) {
                                if (EBookConstants.GOOGLE_PLAY.equals(EBookConstants.DOWNLOAD_CHANNEL)) {
                                    googlePay();
                                } else {
                                    goPayPage();
                                }
                                //click_retry
                                SubscriptionDataHelper.getInstance().clickRetry(
                                        sourceName,
                                        periodsBean.getDuration_hk_plan_id(),
                                        productDetails.getMerchantAccountId(),
                                        periodsBean.getDuration_product_id());
                            }
                        }
                    })
                    .build()
                    .show();
            //tracking 订阅失败
            SubscriptionDataHelper.getInstance().callbackFail(
                    sourceName, periodsBean.getDuration_hk_plan_id(),
                    productDetails.getMerchantAccountId(), periodsBean.getDuration_product_id());
        }
    }

    /**
     * Called by other screens; with no sourceId yet there is nothing to reload.
     */
    public void refresh() {
        if (!TextUtils.isEmpty(sourceId)) {
            mPresenter.getProductDetails(sourceId, TAG_REFRESH);
        }
    }

    /**
     * @desc 返回刷新页面
     */
    public void backRefresh() {
        // Applies the same reload, event and database update as a successful purchase, without a
        // dialog or tracking.
        if (!TextUtils.isEmpty(sourceId)) {
            mPresenter.getProductDetails(sourceId, TAG_REFRESH);
        }
        EventBus.getDefault().post(new UpdateEvent("subscribe_success"));

        if (!TextUtils.isEmpty(sourceId)) {
            EBookSourceDBHelper.updateIsSubscribe(sourceId);
        }
    }

    //取消请求订单
    public void cancelToPay() {
        // Aborts the presenter's pending request and returns the button to a clickable state.
        LoadingView.hideLoading();
        mPresenter.cancel();
        tvGoPay.setOnClickListener(gpPayPageClick);
        isClickPay = false;
    }

    // 点击支付按钮
    View.OnClickListener gpPayPageClick = new View.OnClickListener() {
        // One shared listener instance is used for every reattach, so removing it with null and
        // setting it again always restores the same handler.
        @Override
        public void onClick(View v) {
            pay();
        }
    };

    /**
     * At most one bottom error is visible: an open dialog is dismissed and dropped before a new
     * one is built.
     */
    public void showBottomError(String content) {
        if (errorBottomDialog != null) {
            if (errorBottomDialog.isShowing()) {
                errorBottomDialog.dismiss();
            }
            errorBottomDialog = null;
        }
        //开启新dialog
        errorBottomDialog = new EbookErrorBottomDialog(mContext, R.style.dialog_all_down, content);
        errorBottomDialog.show();
        //2s后 dialog dismiss
        EBookThreadsUtils.interval(2)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Reads the field when the timer fires, so it closes whichever error
                        // dialog is current at that moment.
                        if (errorBottomDialog.isShowing()) {
                            errorBottomDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Clears the selection and pending flag without reloading; the next setProductDetails selects
     * index 0 again.
     */
    public void reset() {
        clickPeriodsBean = null;
        clickPosition = 0;
        isClickPay = false;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Entry point for deep links; mPresenter must exist, so initFragment has to have run, and the
     * deeplink tag makes the load record a page view.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        //网络请求 DeepLink
        mPresenter.getProductDetails(sourceId, TAG_DEEPLINK);
    }

    /**
     * The user id check comes before the channel check, so a signed-out user is always sent to
     * bind a phone, while on the Google Play channel a signed-in user pays without a bound phone.
     * Only the wallet branch removes the button listener here; googlePay does so itself.
     */
    private void pay() {
        isClickPay = true;
        if (TextUtils.isEmpty(EBookConstants.UID)) {
            SendMessage.getInstance().funBindPhone();
            if (!Constants.DEMO_DEBUG) {
                // Unlike goWebView, this intent names no package.
                startActivity(new Intent("android.dw.ebook.action.OPEN"));
            } else {
                // 测试环境
                Log.e("DemoDebug", "go to host app to bind phone");
            }
            return;
        } else if (EBookConstants.GOOGLE_PLAY.equals(EBookConstants.DOWNLOAD_CHANNEL)) {
            googlePay();
        } else if (EBookConstants.IS_BIND_PHONE) {
            tvGoPay.setOnClickListener(null);
            goPayPage();
        } else {
            SendMessage.getInstance().funBindPhone();
            if (!Constants.DEMO_DEBUG) {
                startActivity(new Intent("android.dw.ebook.action.OPEN"));
            } else {
                // 测试环境
                Log.e("DemoDebug", "go to host app to bind phone");
            }
        }
    }

    /**
     * Uses the same selection rule as goPayPage but needs the period's Google Play product id.
     * productDetails must already be loaded, and the order id from getGoogleOrder arrives in
     * goGooglePay.
     */
    public void googlePay() {
        if (clickPeriodsBean != null){
            periodsBean = clickPeriodsBean;
        }
        if (periodsBean == null) {
            return;
        }
        if (TextUtils.isEmpty(EBookConstants.UID)) {
            return;
        }

        String google_product_id = periodsBean.getDuration_google_product_id();
        if (TextUtils.isEmpty(google_product_id)) {
            return;
        }

        // Detach the click handler while a Google order is in progress. onPurchaseError, onError,
        // cancelToPay or goGooglePay put it back.
        tvGoPay.setOnClickListener(null);
        mPresenter.getGoogleOrder(google_product_id, productDetails.getProduct_source_id());
        LoadingView.showLoading(getActivity());
    }

}
