/*
 * Stores ints and strings in the private preference file itktnew in two ways: overloads that take
 * a context on each call, and overloads that use a static context set earlier with setContext.
 * Until setContext has run, the context-free save does nothing and the context-free read returns
 * null.
 */
package dw.ebook.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EBookSharedPreferenceUtil {
    /**
     * Once set, this is held for the life of the process, and only the context-free overloads read
     * it.
     */
    private static Context context;

    public static void saveInt(Context context, String key, int value) {
        // Unlike the string methods, there is no null check here, so a null context throws.
        SharedPreferences.Editor editor = context.getSharedPreferences("itktnew", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences("itktnew", Context.MODE_PRIVATE);
        // A missing key reads as 0, which can't be told apart from a stored 0.
        return shared.getInt(key, 0);
    }

    public static void saveString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("itktnew", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }

    }

    public static String getString(Context context, String key) {
        String result = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences("itktnew", Context.MODE_PRIVATE);
            if (shared != null) {
                result = shared.getString(key, "");
            }
        }

        return result;
    }

    public static void saveString(String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("itktnew", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }

    }

    public static String getString(String key) {
        return context != null ? context.getSharedPreferences("itktnew", Context.MODE_PRIVATE).getString(key, "") : null;
    }

    public static void setContext(Context context) {
        EBookSharedPreferenceUtil.context = context;
    }
}
