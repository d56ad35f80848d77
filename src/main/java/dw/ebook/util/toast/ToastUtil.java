/*
 * Shows short toasts through a custom toast_tip layout whose content TextView gets the text of a
 * string resource, placed at bottom center 90dp above the edge. A single static toast is cancelled
 * before each new one, so a new message replaces the one on screen instead of waiting behind it.
 */
package dw.ebook.util.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dw.ebook.R;
import dw.ebook.util.DensityUtil;

public class ToastUtil {

    private static Toast toast;

    /**
     * Toast展示
     */
    public static void show(Context context, int resid) {
        String text = context.getString(resid);
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, String text, int duration) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_tip, null);
        TextView content = toastView.findViewById(R.id.content);
        content.setText(text);
        // cancel() also clears the field, so the null check below always creates a new Toast and
        // the old one is only cancelled.
        cancel();
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(context, 90));
        toast.show();
    }

    /**
     * 取消toast
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
