/*
 * Builds the arguments the request code sends: one positional String array for the bookmark call
 * and string maps for the other endpoints. Most maps add the user id from EBookConstants.UID and a
 * devices value, and several add fixed paging as p and pnum. The devices value either comes from
 * getDeviceParam, which depends on the download channel, or is the literal "android".
 * getAccessToken and getSite_id supply shared values read from preferences and from
 * EBookConstants.TYPE.
 */
package dw.ebook.model;

import android.text.TextUtils;

import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class EBookValue {

    /**
     * The element order must match the bookmark service's parameters: the current user's UID
     * first and the book id in third position.
     */
    public static String[] getBookMark(String bookId) {
        return new String[]{EBookConstants.UID, "hk01", bookId, "1", "999"};
    }

    /**
     * Returns a new, empty, mutable HashMap, so a caller may add its own keys.
     */
    public static Map<String, String> getToken() {
        return new HashMap<String, String>();
    }

    public static Map<String, String> refreshToken(String from_token) {
        return new HashMap<String, String>();
    }

    /**
     * Asks for the first page of ten items (p=1, pnum=10), with magazineType fixed to "pay".
     */
    public static Map<String, String> getBookStore() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("p", "1");
        maps.put("pnum", "10");
        maps.put("site_id", getSite_id());
        maps.put("devices", getDeviceParam());
        maps.put("accountId", EBookConstants.UID);
        maps.put("magazineType", "pay");
        return maps;
    }

    /**
     * Asks for fifty items from page 1 for one source, year and month; a null argument is stored
     * as a null value, which HashMap allows.
     */
    public static Map<String, String> getBooks(String sourceId, String year, String month) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sourceId", sourceId);
        maps.put("p", "1");
        maps.put("pnum", "50");
        maps.put("year", year);
        maps.put("month", month);
        maps.put("site_id", getSite_id());
        maps.put("devices", getDeviceParam());
        maps.put("accountId", EBookConstants.UID);
        return maps;
    }

    /**
     * Returns "google_play" only when DOWNLOAD_CHANNEL equals the GOOGLE_PLAY constant, and
     * "android" for any other channel.
     */
    private static String getDeviceParam() {
        return EBookConstants.GOOGLE_PLAY.equals(EBookConstants.DOWNLOAD_CHANNEL) ? "google_play" : "android";
    }

    public static String getAccessToken() {
        // A missing preference and an empty string both come back as "", so callers never get null
        // here.
        String access_token = EBookSharedPreferenceUtil.getString(EBookConstants.ACCESS_TOKEN);
        return TextUtils.isEmpty(access_token) ? "" : access_token;
    }

    public static String getSite_id() {
        // Chooses by whether TYPE is set: a null or empty TYPE gives the first literal, and any
        // other value, even a single space, gives "dw_app".
        return TextUtils.isEmpty(EBookConstants.TYPE) ? "hk01_app" : "dw_app";
    }

    /**
     * The bookmark goes under the current user's EBookConstants.UID, and devices is always
     * "android".
     */
    public static Map<String, String> getAddMarkParams(String journalId, String articleId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("journalId", journalId);
        map.put("articleId", articleId);
        map.put("accountId", EBookConstants.UID);
        map.put("origin", "app");
        map.put("devices", "android");
        return map;
    }

    /**
     * Identifies the caller by access_token from preferences instead of by accountId; an absent
     * token is sent as an empty string.
     */
    public static Map<String, String> getDeleteMarkParams(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", getAccessToken());
        map.put("id", id);
        map.put("devices", "android");
        return map;
    }

    public static Map<String, String> getProductsParams(String sourceId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("do", "detail");
        map.put("devices", getDeviceParam());
        map.put("sourceId", sourceId);
        map.put("accountId", EBookConstants.UID);
        return map;
    }

    /**
     * Takes the account id as an argument instead of reading EBookConstants.UID, and fixes devices
     * to "android" and do to "payment".
     */
    public static Map<String, String> getWalletToken(String accountId, String planId, String source_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("do", "payment");
        map.put("devices", "android");
        map.put("accountId", accountId);
        map.put("planId", planId);
        map.put("sourceId", source_id);
        return map;
    }

    public static Map<String, String> getGoogleOrder(String googleProductId, String sourceId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("googleProductId", googleProductId);
        map.put("accountId", EBookConstants.UID);
        map.put("sourceId", sourceId);
        map.put("devices", getDeviceParam());
        return map;
    }

    /**
     * The key names differ from the parameter names: purchase goes under packageName, productId
     * under subscriptionId, purchaseToken under token and order under orderNo.
     */
    public static Map<String, String> checkGoogleOrder(String purchase, String productId, String purchaseToken, String sourceId, String order) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("packageName", purchase);
        map.put("subscriptionId", productId);
        map.put("token", purchaseToken);
        map.put("orderNo", order);
        map.put("accountId", EBookConstants.UID);
        map.put("sourceId", sourceId);
        map.put("devices", getDeviceParam());

        return map;
    }

    /**
     * Asks for one page of up to a hundred entries (p=1, pnum=100).
     */
    public static Map<String, String> getMySubscription() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devices", getDeviceParam());
        map.put("accountId", EBookConstants.UID);
        map.put("p", "1");
        map.put("pnum", "100");
        return map;
    }

    /**
     * Uses the same hundred-entry first page as getMySubscription plus type "1", but fixes devices
     * to "android".
     */
    public static Map<String, String> getExchangeEquityList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devices", "android");
        map.put("accountId", EBookConstants.UID);
        map.put("type", "1");
        map.put("p", "1");
        map.put("pnum", "100");

        return map;
    }

    public static Map<String, String> getSubscriptionDetailParams(String orderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devices", getDeviceParam());
        map.put("accountId", EBookConstants.UID);
        map.put("orderId", orderId);

        return map;
    }

    /**
     * Sends only devices and orderId, with no accountId.
     */
    public static Map<String, String> getCancelSubscriptionParams(String orderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devices", getDeviceParam());
        map.put("orderId", orderId);
        return map;
    }

    public static Map<String, String> getJournalDetailParams(String tocId, String articleId) {
        Map<String, String> map = new HashMap<String, String>();
        // tocId and articleId are optional: each is left out of the map rather than sent empty
        // when it is null or empty, e.g. ("", "42") yields only articleId, devices and accountId.
        if (!TextUtils.isEmpty(tocId)) {
            map.put("tocId", tocId);
        }
        if (!TextUtils.isEmpty(articleId)) {
            map.put("articleId", articleId);
        }
        map.put("devices", "android");
        map.put("accountId", EBookConstants.UID);
        return map;
    }


}
