/*
 * Sends analytics events for the bookrack screen: every method builds a new map with "screen" set
 * to "bookrack", adds the fields for one user action and passes it with an event name to
 * SendMessage.sendDataTracking. Callers share one lazily created instance through getInstance. The
 * methods hold no state, so they can be called in any order.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class BookrackDataHelper {

    /**
     * Null until getInstance is first called, then holds the single shared object.
     */
    public static BookrackDataHelper instance;

    private BookrackDataHelper() {}

    /**
     * Creates the instance on the first call and returns the same one on each later call.
     */
    public static BookrackDataHelper getInstance() {
        if (instance == null) {
            instance = new BookrackDataHelper();
        }
        return instance;
    }

    //查看页
    public void view(){
        // Carries only the screen key, with no series or item fields.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        SendMessage.getInstance().sendDataTracking("view", params);
    }

    //滑动加载更多事件上报
    public void slipRightMsg(String itemId, String seriesName) {
        // "load_count" is a fixed string "6", not a number, regardless of how many items actually
        // load.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("series_name", seriesName);
        params.put("load_count", "6");
        SendMessage.getInstance().sendDataTracking("load_more", params);
    }

    // 更多图书 title 点击事件上报
    public void clickTitle(String seriesName) {
        // Shares the "load_more" event name with slipRightMsg; the receiver tells them apart only
        // by this one's "button" value "book_series".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("button", "book_series");
        params.put("series_name", seriesName);
        SendMessage.getInstance().sendDataTracking("load_more", params);
    }

    //点击“更多”事件上报
    public void sendBookClickMoreMsg(String seriesName) {
        // Unlike clickTitle, this is reported as a plain "click" with button "more".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("button", "more");
        params.put("series_name", seriesName);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //电子杂志封面点击事件上报方法
    public void clickThumbImage(String position, String seriesname, String bookId, boolean isPremium, boolean hasDownloaded){
        // The boolean flags are stored as Boolean objects, so the receiver gets true/false values
        // rather than text.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("button", "book_image");
        params.put("item_position", position);
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        params.put("downloaded", hasDownloaded);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //点击“下载”事件上报
    public void clickDownloadButton(String position, String seriesname, String bookId, boolean isPremium){
        // Carries the same keys as clickThumbImage minus "downloaded".
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("button", "download");
        params.put("item_position", position);
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    //下载成功事件上报
    public void downloadSuccess(String seriesname, String bookId, boolean isPremium){
        // Carries no "button" or "item_position" key.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("series_name", seriesname);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        SendMessage.getInstance().sendDataTracking("download_succeed", params);
    }

    //Recyclerview item的订阅按钮点击事件上报
    public void clickSubscribeButton(String seriesname){
        // Takes only the series name, so "free_item" is a constant instead of an argument.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "bookrack");
        params.put("button", "subscribe");
        params.put("series_name", seriesname);
        params.put("free_item", false);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

}
