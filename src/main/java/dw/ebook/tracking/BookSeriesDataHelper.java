/*
 * Sends analytics events for the book series screen: each method fills a fresh map whose "screen"
 * is "book_series", adds its fields and hands the map with an event name to
 * SendMessage.sendDataTracking. One lazily created instance serves all callers and keeps no state
 * between calls.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class BookSeriesDataHelper {

    /**
     * Stays null until getInstance first runs.
     */
    public static BookSeriesDataHelper instance;

    private BookSeriesDataHelper() {}

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static BookSeriesDataHelper getInstance() {
        if (instance == null) {
            instance = new BookSeriesDataHelper();
        }
        return instance;
    }

    public void pageView(String seriesName){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "book_series");
        params.put("series_name", seriesName);
        SendMessage.getInstance().sendDataTracking("view", params);
    }

    /**
     * Sends a "click" with button "book_image"; the two boolean flags go into the map boxed as
     * Boolean values, not strings, and a null string argument is stored as a null entry.
     */
    public void clickThumbImage(String position, String seriesName, String bookId, boolean isPremium, boolean hasDownloaded){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "book_series");
        params.put("button", "book_image");
        params.put("item_position", position);
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        params.put("downloaded", hasDownloaded);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    /**
     * Sends a "click" with button "download" and the same fields as clickThumbImage except
     * "downloaded".
     */
    public void clickDownloadButton(String position, String seriesName, String bookId, boolean isPremium){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "book_series");
        params.put("button", "download");
        params.put("item_position", position);
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        SendMessage.getInstance().sendDataTracking("click", params);
    }

    /**
     * Sent as "download_succeed", with no "button" or "item_position" key.
     */
    public void downloadSuccess(String seriesName, String bookId, boolean isPremium){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "book_series");
        params.put("series_name", seriesName);
        params.put("item_id", bookId);
        params.put("free_item", isPremium);
        SendMessage.getInstance().sendDataTracking("download_succeed", params);
    }

    /**
     * Only the series is known here, so no item or position key is sent and "free_item" is fixed
     * instead of taken from an argument.
     */
    public void clickSubscribeButton(String seriesName){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "book_series");
        params.put("button", "subscribe");
        params.put("series_name", seriesName);
        params.put("free_item", false);
        SendMessage.getInstance().sendDataTracking("click", params);
    }
}
