/*
 * React Native module, registered as "RNEBookManager", that opens EBookMainActivity from
 * JavaScript and relays EbookEventModel events from EventBus back to JavaScript. Each bridge
 * method builds an explicit Intent with FLAG_ACTIVITY_NEW_TASK, needed because it starts from the
 * React context rather than an Activity, and tags the install channel as "GooglePlayStore". User
 * fields stay on the instance between calls: a non-null userInfo map replaces them and a null one
 * resets them to empty values. The constructor registers for events and hands the context to
 * SendMessage; invalidate unregisters.
 */
package dw.ebook.rn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import dw.ebook.model.EbookEventModel;
import dw.ebook.util.EBookConstants;
import dw.ebook.view.activity.EBookMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*****************************    前往EBook模块声明变量    *******************************/
public class RNEBookManager extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    /**
     * uid, username, headimg and isBindPhone hold the last user sent from JavaScript and are
     * copied into every userInfo bundle.
     */
    private String uid;
    private String username;
    private String headimg;
    private boolean isBindPhone;
    private String pathValue;


    public RNEBookManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Needed for onEvent to receive events; paired with unregister in invalidate.
        EventBus.getDefault().register(this);

        mReactContext = reactContext;

        // The static assignment lets SendMessage emit without a reference to this module; a later
        // module instance overwrites it.
        SendMessage.myContext = reactContext;
    }

    /*****************************    各个事件实现类处理    *********************************/

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(EbookEventModel message) {
        // ASYNC mode runs this on an EventBus background thread; a fresh SendMessage is made per
        // event and shares only the static context.
        SendMessage sendMessage = new SendMessage();
        sendMessage.sendEvent(message);
    }


    @ReactMethod
    public void jumpEBook(ReadableMap userInfo, String tabBarPath, ReadableMap params) {
        Intent intent = new Intent();
        intent.setClass(mReactContext, EBookMainActivity.class);
        //路由跳转页面，为空时走默认路由跳转页面
        if (!TextUtils.isEmpty(tabBarPath)) {
            intent.putExtra(EBookConstants.TABBAR_PATH, tabBarPath);
        }
        if (TextUtils.isEmpty(pathValue)) {
            intent.putExtra(EBookConstants.TABBAR_VALUE, pathValue); //参数
        }
        // Bundle with keys uid, username, headimg and isBindPhone, rebuilt from the fields after
        // they are updated.
        intent.putExtra("userInfo", handleUserInfoWithData(userInfo));
        // The params bundle (pathValue and id) is stored under TABBAR_VALUE after the earlier put,
        // so it replaces whatever was stored there.
        intent.putExtra(EBookConstants.TABBAR_VALUE, handleParamsWithData(params)); //参数
        intent.putExtra(EBookConstants.INSTALL_CHANNEL, "GooglePlayStore"); //请注意修改GooglePlayStore or OtherAPP
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);

    }

    @ReactMethod
    public void loginCompleteWithUser(ReadableMap userInfo) {
        // Same target as jumpEBook without routing extras; it only delivers the logged-in user to
        // the activity.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mReactContext, EBookMainActivity.class);
        intent.putExtra("userInfo", handleUserInfoWithData(userInfo));
        intent.putExtra(EBookConstants.INSTALL_CHANNEL, "GooglePlayStore"); //请注意修改GooglePlayStore or OtherAPP
        mReactContext.startActivity(intent);

    }

    private Bundle handleUserInfoWithData(ReadableMap userInfo) {
        // A null map resets all four fields to empty string or false, so the previous user's
        // values are not sent.
        if (userInfo == null) {
            clearUserInfo();
        } else {
            setData(userInfo);
        }

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", username);
        bundle.putString("headimg", headimg);
        bundle.putBoolean("isBindPhone", isBindPhone);
        return bundle;
    }

    private void clearUserInfo() {
        uid = "";
        username = "";
        headimg = "";
        isBindPhone = false;
    }

    private void setData(ReadableMap userInfo) {
        uid = getUserUid(userInfo);
        username = getUserName(userInfo);
        headimg = getUserHeadImg(userInfo);
        isBindPhone = getUserisBindPhone(userInfo);
    }

    private String getUserUid(ReadableMap userInfo) {
        return userInfo.getString("uid");
    }

    private boolean getUserisBindPhone(ReadableMap userInfo) {
        return userInfo.getBoolean("isBindPhone");
    }

    private String getUserName(ReadableMap userInfo) {
        return userInfo.getString("username");
    }

    private String getUserHeadImg(ReadableMap userInfo) {
        return userInfo.getString("headimg");
    }

    private Bundle handleParamsWithData(ReadableMap params) {
        Bundle bundle = new Bundle();
        // With no params the activity still gets a bundle under TABBAR_VALUE, just without
        // pathValue or id.
        if (params == null) {
            return bundle;
        }
        bundle.putString("pathValue", getPathValue(params));
        bundle.putString("id", getId(params));
        return bundle;
    }

    private String getPathValue(ReadableMap params) {
        return params.getString("pathValue");
    }

    private String getId(ReadableMap params) {
        return params.getString("id");
    }

    @ReactMethod
    public void paymentCompleteWithUrl(String callBackUrl) {

        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setClass(mReactContext, EBookMainActivity.class);

        // Carries the payment callback URL to the activity; no user info or routing extras are
        // attached.
        intent.putExtra("callBackUrl", callBackUrl);
        intent.putExtra(EBookConstants.INSTALL_CHANNEL, "GooglePlayStore"); //请注意修改GooglePlayStore or OtherAPP

        mReactContext.startActivity(intent);

    }

    @Override
    public void invalidate() {
        // Unregistering before super.invalidate stops EventBus from delivering events to a module
        // whose bridge is being torn down.
        EventBus.getDefault().unregister(this);
        super.invalidate();
    }

    @Override
    public String getName() {
        // Name by which JavaScript looks up this module.
        return "RNEBookManager";
    }
}
