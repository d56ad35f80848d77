package dw.ebook.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EBookSPUtil {
    /**
     * Writes synchronously with commit() into the "ebook" preferences file; a null context
     * silently skips the write.
     */
    public static void saveString(Context context, String str, String str2) {
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("ebook", 0).edit();
            edit.putString(str, str2);
            edit.commit();
        }
    }

    /**
     * Returns null when context is null, and "" when the key is absent, so callers must handle
     * both.
     */
    public static String getString(Context context, String str) {
        String str2 = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ebook", 0);
            str2 = sharedPreferences.getString(str, "");
        }
        return str2;
    }
}
