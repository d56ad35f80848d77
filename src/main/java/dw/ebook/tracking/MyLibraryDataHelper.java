/*
 * Sends analytics events for the library screen, where the fixed "screen" value is "library": a
 * page view, a back-to-bookrack tap, the manage-downloads tap, and an unsubscribe popup with its
 * cancel and confirm taps. Each method builds a new map and passes it with an event name to
 * SendMessage.sendDataTracking. One lazily created instance is shared, and no state survives
 * between calls.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class MyLibraryDataHelper {

    /**
     * Null until getInstance first runs.
     */
    public static MyLibraryDataHelper instance;

    private MyLibraryDataHelper() {}

    /**
     * Creates the instance once, then returns that same object on every call.
     */
    public static MyLibraryDataHelper getInstance() {
        if (instance == null) {
            instance = new MyLibraryDataHelper();
        }
        return instance;
    }
    /**
     * Sends "view" with only the screen key.
     */
    public void pageView() {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        SendMessage.getInstance().sendDataTracking("view", params);
    }

    public void clickBackToBookRack() {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        params.put("button", "back_to_bookrack");
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    /**
     * Logged as a "popup" event; a cancel or confirm tap on the same popup should pass the same
     * title, series and book id so the events can be matched.
     */
    public void showUnSubscribePopWindow(String seriesName, String bookId, String popupTitle) {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        params.put("popup_title", popupTitle);
        SendMessage.getInstance().sendDataTracking("popup", params);
    }

    /**
     * Reported as "click" with button "popup_cancel"; the argument order differs from
     * showUnSubscribePopWindow, with the popup title first.
     */
    public void clickCancel(String popupTitle, String seriesName, String bookId) {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        params.put("button", "popup_cancel");
        params.put("popup_title", popupTitle);
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    /**
     * Same fields as clickCancel with button "popup_confirm".
     */
    public void clickSubmit(String popupTitle, String seriesName, String bookId) {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        params.put("button", "popup_confirm");
        params.put("popup_title", popupTitle);
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    /**
     * Carries no item fields, only the fixed button "manage_downloads".
     */
    public void clickManager() {
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "library");
        params.put("button", "manage_downloads");
        SendMessage.getInstance().sendDataTracking("click", params);
    }


}
