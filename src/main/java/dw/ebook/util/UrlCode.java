package dw.ebook.util;

/**
 * Reads the payment result from the wallet's return URL (…payment_callback?…status=success…).
 */
public class UrlCode {

    /** The value of the URL's "status" parameter ("success", "fail", …), or "" when it has none. */
    public static String getPayStatus(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return "";
        }
        for (String pair : url.substring(query + 1).split("[&#]")) {
            if (pair.startsWith("status=")) {
                return pair.substring("status=".length());
            }
        }
        return "";
    }

    /** Whether the URL tells of a successful payment. */
    public static boolean getUrlStatus(String url) {
        return "success".equals(getPayStatus(url));
    }
}
