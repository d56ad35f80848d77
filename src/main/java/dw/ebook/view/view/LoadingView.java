/*
 * Keeps at most one full-screen loading popup in a static field, shown over the activity's content
 * view. showLoading dismisses any earlier popup before showing a new one, hideLoading dismisses
 * and clears it, and isNull reports whether no popup is held.
 */
package dw.ebook.view.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import dw.ebook.R;

/***
 * 显示loading的弹窗
 */

public class LoadingView {
    private static PopupWindow loading;

    public static void showLoading(Activity context) {
        if (context == null) {
            return;
        }
        View view = context.getLayoutInflater().inflate(R.layout.pop_loading_layout, null, false);
        if (loading != null) {
            hideLoading();
        }
        loading = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loading.setTouchable(true);
        // Because the popup is touchable and covers the whole content area, it receives the taps
        // meant for the screen beneath.
        loading.setOutsideTouchable(false);
        loading.setBackgroundDrawable(context.getDrawable(R.drawable.loading_bg));
        loading.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.START | Gravity.TOP, 0, 0);
        loading.update();

    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;

        }

    }

    public static boolean isNull() {
        if (loading == null) {
            return true;
        } else {
            return false;
        }
    }
}
