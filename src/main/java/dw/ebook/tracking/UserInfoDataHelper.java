/*
 * Sends analytics for the account screen and for the bottom navigation bar: page views, button
 * taps and the two toggles. Each method builds a new map, sets "screen" and any fields, and passes
 * it with an event name to SendMessage.sendDataTracking. Toggles are sent as "toggle" with a
 * Boolean "new_status", and taps as "click". One lazily created instance is shared by all callers.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class UserInfoDataHelper {

    /**
     * Null until getInstance first runs.
     */
    public static UserInfoDataHelper instance;

    private UserInfoDataHelper() {}

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static UserInfoDataHelper getInstance() {
        if (instance == null) {
            instance = new UserInfoDataHelper();
        }
        return instance;
    }

    //查看页
    public void pageView(){
        // Sends "view" carrying only the screen key.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        SendMessage.getInstance().sendDataTracking("view", params);
    }

    //点击button事件上报
    public void clickLogin(){
        // The button value is fixed as "login"; no user data is added.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        params.put("button", "login");
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //wifi数据开关
    public void clickWifiSwitch(boolean new_status){
        // The switch is logged under button "mobile_data", and the new position is sent as a
        // Boolean, not text.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        params.put("button", "mobile_data");
        params.put("new_status", new_status);
        SendMessage.getInstance().sendDataTracking("toggle", params);
    }

    //推送开关事件
    public void clickPush(boolean new_status){
        // Same shape as clickWifiSwitch, with button "push_notification".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        params.put("button", "push_notification");
        params.put("new_status", new_status);
        SendMessage.getInstance().sendDataTracking("toggle", params);
    }

    //我的订阅点击事件
    public void clickMySubscribe(){
        // A plain "click" with button "my_subscription" and no extra fields.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        params.put("button", "my_subscription");
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //常见问题事件上报
    public void clickQA(){
        // Reported as a "click" with button "faq".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "account");
        params.put("button", "faq");
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //底部tabbar的点击事件上报
    public void clickTabBar(String btnName){
        // Uses screen "bottom_nav" instead of "account", since the tab bar sits outside the
        // account page; the caller's btnName is sent unchanged as the button value.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bottom_nav");
        params.put("button", btnName);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

}
