package dw.ebook.util;

import android.content.Context;

/**
 * dp to px, and the screen size in px (from EBookScreenUtils).
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return EBookScreenUtils.getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return EBookScreenUtils.getScreenHeight(context);
    }
}
