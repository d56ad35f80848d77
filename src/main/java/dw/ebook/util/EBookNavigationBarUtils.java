package dw.ebook.util;

import android.content.Context;

public class EBookNavigationBarUtils {

    /** Height in px of the system navigation bar, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
