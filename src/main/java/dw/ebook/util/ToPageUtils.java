package dw.ebook.util;

import android.app.Activity;
import android.content.Context;

import dw.ebook.view.activity.EBookMainActivity;

import java.util.Map;

/**
 * Opens e-book pages inside EBookMainActivity by their FrgConstant key.
 */
public class ToPageUtils {

    public static void to(Context context, String key, Map<String, String> args) {
        ((EBookMainActivity) context).toFragment(key, args);
    }

    /**
     * In EBookMainActivity this is its onback(); any other host (EBookRecordActivity) is finished.
     */
    public static void onBack(Activity activity) {
        if (activity instanceof EBookMainActivity) {
            ((EBookMainActivity) activity).onback();
        } else {
            activity.finish();
        }
    }
}
