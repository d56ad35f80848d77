/*
 * Saves and reads strings in the private preference file named ebook.
 */
package dw.ebook.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EBookSPUtil {
    public static void saveString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("ebook", Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            edit.commit();
        }
    }

    public static String getString(Context context, String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ebook", Context.MODE_PRIVATE);
            // A missing key yields an empty string, so a null result from this method only means
            // the context was null.
            return sharedPreferences.getString(key, "");
        }
        return null;
    }
}
