/*
 * Reads the width and height in pixels of the default display through the window service.
 */
package dw.ebook.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class EBookScreenUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the metrics object in place and can report a size that leaves out the
        // system bars; a null context would already have thrown at getSystemService.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


}
