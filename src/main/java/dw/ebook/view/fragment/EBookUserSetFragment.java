/*
 * Builds the settings and account page: the account header, the wifi-download and push switches
 * backed by shared preferences, and the entries for reading record, FAQ, subscriptions and
 * exchange. initFragment looks up the views, applies the login state, wires the switches and
 * listeners, then restores the switch states from preferences. Each switch action writes "1" on
 * open and an empty string on close, and reports the change to UserInfoDataHelper. The listeners
 * and actions are fields, so they already exist when initFragment hands them to the views.
 */
package dw.ebook.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.constants.FrgConstant;
import dw.ebook.tracking.UserInfoDataHelper;
import dw.ebook.util.AppCommonUtils;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookDwGetImage;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.ToPageUtils;
import dw.ebook.view.activity.EBookRecordActivity;
import dw.ebook.view.view.EBookSetSwitchView;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and account page. Its login-dependent views are set from EBookConstants.UID in
 * initFragment and again in refreshLogin.
 */
public class EBookUserSetFragment extends EBookBaseFragment {
    private EBookSetSwitchView user_wifi_download_switch;
    private EBookSetSwitchView user_push_switch;

    private LinearLayout user_download_Administration;
    private RelativeLayout
            user_book_record,
            user_common_problem,
            user_subscribe;
    /**
     * 兑换权益
     */
    private RelativeLayout
            user_exchange_equity;
    private ImageView
            avatar;
    private TextView
            account_name,
            btn_login;

    public EBookUserSetFragment(){
        setrId(R.layout.ebook_fragment_user_set);
    }


    /**
     * True between initFragment and onDestroy. Callers can check it before calling refreshLogin,
     * which touches views that only exist after init.
     */
    private boolean isInit = false;
    public boolean isInit(){
        return isInit;
    }
    @Override
    @SuppressLint("WrongConstant")
    public void initFragment() {
        isInit = true;
        user_wifi_download_switch = getRootView().findViewById(R.id.user_wifi_download_switch);
        user_push_switch = getRootView().findViewById(R.id.user_push_switch);
        user_download_Administration = getRootView().findViewById(R.id.user_download_Administration);
        user_book_record = getRootView().findViewById(R.id.user_book_record);
        user_common_problem = getRootView().findViewById(R.id.user_common_problem);
        user_exchange_equity = getRootView().findViewById(R.id.user_exchange_equity);
        avatar = getRootView().findViewById(R.id.avatar);
        account_name = getRootView().findViewById(R.id.account_name);
        btn_login = getRootView().findViewById(R.id.btn_login);
        user_subscribe = getRootView().findViewById(R.id.user_subscribe);

        // An empty UID means logged out. The avatar is loaded with an empty image, the name is
        // hidden, and the login button and exchange entry toggle accordingly. refreshLogin repeats
        // this block, so keep the two in sync.
        if(TextUtils.isEmpty(EBookConstants.UID)){
            EBookDwGetImage.getImageCornerLogin(avatar,getContext(),"");
            account_name.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDataHelper.getInstance().clickLogin();
                    AppCommonUtils.goLogin(getActivity());
                }
            });
            user_exchange_equity.setVisibility(View.GONE);
        }else{
            // The logged-in branch draws the avatar from USER_HEAD_IMG and the name from
            // USER_NAME, and only this branch shows and wires the exchange entry.
            EBookDwGetImage.getImageCornerLogin(avatar,getContext(), EBookConstants.USER_HEAD_IMG);
            account_name.setVisibility(View.VISIBLE);
            account_name.setText(EBookConstants.USER_NAME);

            btn_login.setVisibility(View.GONE);

            user_exchange_equity.setVisibility(View.VISIBLE);
            user_exchange_equity.setOnClickListener(onExchangeEquity);
        }

        // The actions are attached before the saved states are restored below.
        user_wifi_download_switch.setAction(downloadAction);
        user_push_switch.setAction(pushAction);

        user_download_Administration.setOnClickListener(downloadAdministrationClick);
        user_book_record.setOnClickListener(bookRecordClick);

        user_common_problem.setOnClickListener(commonProblemClick);

        // Only the exact value "1" turns the switch on; a missing or empty value leaves it at its
        // default.
        if("1".equals(EBookSharedPreferenceUtil.getString(getContext(), EBookConstants.USE_WIFI)))
            user_wifi_download_switch.check(true);

        // The literal key "ebook_news" is shared with pushAction, so both must change together.
        if("1".equals(EBookSharedPreferenceUtil.getString(getContext(), "ebook_news")))
            user_push_switch.check(true);

        user_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked when the entry is clicked, not at init, so a user who logs in
                // later reaches the list without the page being rebuilt.
                if(TextUtils.isEmpty(EBookConstants.UID)){
                    AppCommonUtils.goLogin(getActivity());
                }else {
                    UserInfoDataHelper.getInstance().clickMySubscribe();
                    // The subscription list is opened with an empty parameter map.
                    ToPageUtils.to(getContext(), FrgConstant.MY_SUBSCRIPTION_FRG, new HashMap<>());
                }
            }
        });


    }

    /**
     * UID, USER_HEAD_IMG and USER_NAME are read again on each call, so the header shows any login
     * or logout that happened since the last call.
     */
    public void refreshLogin(){
        if(TextUtils.isEmpty(EBookConstants.UID)){
            EBookDwGetImage.getImageCornerLogin(avatar,getContext(),"");
            account_name.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDataHelper.getInstance().clickLogin();
                    AppCommonUtils.goLogin(getActivity());
                }
            });
            user_exchange_equity.setVisibility(View.GONE);
        }else{
            EBookDwGetImage.getImageCornerLogin(avatar,getContext(), EBookConstants.USER_HEAD_IMG);
            account_name.setVisibility(View.VISIBLE);
            account_name.setText(EBookConstants.USER_NAME);

            btn_login.setVisibility(View.GONE);

            user_exchange_equity.setVisibility(View.VISIBLE);
            user_exchange_equity.setOnClickListener(onExchangeEquity);
        }
    }

    /**
     * open stores "1" and close stores an empty string, which matches the "1" check in
     * initFragment; each change is also reported with its new state.
     */
    EBookSetSwitchView.Action downloadAction = new EBookSetSwitchView.Action() {
        @Override
        public void open() {
            EBookSharedPreferenceUtil.saveString(getContext(), EBookConstants.USE_WIFI, "1");
            UserInfoDataHelper.getInstance().clickWifiSwitch(true);
        }

        @Override
        public void close() {
            EBookSharedPreferenceUtil.saveString(getContext(), EBookConstants.USE_WIFI, "");
            UserInfoDataHelper.getInstance().clickWifiSwitch(false);
        }
    };

    /**
     * Works the same way as downloadAction, but under the "ebook_news" key, with the push event
     * reported.
     */
    EBookSetSwitchView.Action pushAction = new EBookSetSwitchView.Action() {
        @Override
        public void open() {
            EBookSharedPreferenceUtil.saveString(getContext(), "ebook_news", "1");
            UserInfoDataHelper.getInstance().clickPush(true);
        }

        @Override
        public void close() {
            EBookSharedPreferenceUtil.saveString(getContext(), "ebook_news", "");
            UserInfoDataHelper.getInstance().clickPush(false);
        }
    };

    View.OnClickListener downloadAdministrationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * The FAQ page is opened as a web view page, with its address under the "url" key, the same
     * key the web view fragments here read with getData.
     */
    View.OnClickListener commonProblemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfoDataHelper.getInstance().clickQA();
            Map<String,String> params = new HashMap<String, String>();
            params.put("url", "https://faq.ebook.example/hc/zh-tw");

            ToPageUtils.to(getActivity(), FrgConstant.WEBVIEW_FRG,params);
        }
    };

    /**
     * The reading record opens as its own Activity, not through ToPageUtils.
     */
    View.OnClickListener bookRecordClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent recordIntent = new Intent(getActivity(), EBookRecordActivity.class);
            startActivity(recordIntent);
        }
    };

    /**
     * 兑换权益
     */
    public View.OnClickListener onExchangeEquity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The exchange page is opened with an empty parameter map; this listener is attached
            // only in the logged-in branch.
            ToPageUtils.to(getContext(), FrgConstant.MY_EXCHANGE_EQUITY_FRG,new HashMap<String, String>());
        }
    };

    /**
     * Resets isInit so that refreshLogin callers skip this instance once its views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isInit = false;
    }
}
