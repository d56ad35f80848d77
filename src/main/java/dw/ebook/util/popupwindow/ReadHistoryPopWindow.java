/*
 * Lazily created singleton that shows a reading-history popup. Each show() builds a new
 * PopupWindow that holds the given content view, is almost as wide as the screen, and is placed
 * near the bottom of the parent view's window. dismiss() acts only on the window from the latest
 * show(), because each show() replaces the field.
 */
package dw.ebook.util.popupwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import dw.ebook.R;
import dw.ebook.util.DensityUtil;

/*
 * 功能：历史阅读弹窗
 * */
public class ReadHistoryPopWindow {

    //提示弹窗
    private PopupWindow popupWindow;

    //类对象
    private static ReadHistoryPopWindow instance;

    //私有的构造方法
    private ReadHistoryPopWindow() {
    }

    //获取实例（单例
    public static ReadHistoryPopWindow getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // creating another instance.
        if (instance == null) {
            synchronized (ReadHistoryPopWindow.class) {
                if (instance == null) {
                    instance = new ReadHistoryPopWindow();
                }
            }
        }
        return instance;
    }

    //显示历史阅读弹窗
    public void show(Context context, View parentView, View bookView) {
        // A window left from an earlier call is not closed here; only the newest one stays
        // reachable through the field.
        popupWindow = new PopupWindow(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//设备的宽
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.ebook_directory_btn_4_round));
        // Leaves 20dp of the screen width uncovered, with the height following the content.
        popupWindow.setWidth(width - DensityUtil.dip2px(context, 20));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable set above, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        //设置弹窗显示的内容
        popupWindow.setContentView(bookView);
        //整个弹窗显示的位置
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 90));
    }

    //隐藏弹窗
    public void dismiss() {
        // Does nothing when show has never run or the window is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
