/*
 * Reports the popup lifecycle shared by several screens: showDialog logs the popup appearing, then
 * clickCancel or clickSubmit logs how the user closed it. The caller passes the screen name, so
 * one shared instance serves every screen. HashMap keeps no insertion order, so the order of the
 * put calls sets no order for the receiver.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class DialogDataHelper {
    /**
     * Null until getInstance first creates the shared object.
     */
    public static DialogDataHelper instance;

    private DialogDataHelper() {}

    /**
     * Creates the instance on first use and returns that same instance afterwards.
     */
    public static DialogDataHelper getInstance() {
        if (instance == null) {
            instance = new DialogDataHelper();
        }
        return instance;
    }

    //当用户点击不同的某一个item，如“删除收藏”，“删除”或“下载”，会出现一个Dialog弹框
    public void showDialog(String screen, String seriesname, String bookId, String popupTitle ){
        // The popup title comes last here, unlike in clickCancel and clickSubmit.
        Map<String, Object> params = new HashMap<>();
        // The screen comes straight from the caller, so a null or misspelled value is sent as is.
        params.put("screen", screen);
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        params.put("popup_title", popupTitle);
        SendMessage.getInstance().sendDataTracking("popup", params);
    }

    //是否确认删除？删除收藏?
    public void clickCancel( String screen, String popupTitle, String seriesname, String bookId){
        // Sent as a "click" event; only the button value "popup_cancel" separates it from
        // clickSubmit.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", screen);
        params.put("button", "popup_cancel");
        params.put("popup_title", popupTitle);
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        SendMessage.getInstance().sendDataTracking("click", params);
    }
    //弹窗上删除 popup_delete / 确认下载
    public void clickSubmit(String screen, String popupTitle, String seriesname, String bookId){
        // Same fields as clickCancel, with button "popup_confirm".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", screen);
        params.put("button", "popup_confirm");
        params.put("popup_title", popupTitle);
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        SendMessage.getInstance().sendDataTracking("click", params);
    }


}
