package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import dw.ebook.R;

/**
 * 底部提示
 * A one-line notice near the bottom of the screen, like a toast; callers close it after a few
 * seconds. Touches outside it reach the page underneath.
 */
public class EbookErrorBottomDialog extends Dialog {

	private String message;

	public EbookErrorBottomDialog(Context context, int themeResId, String message) {
		super(context, themeResId);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_bottom_tip_dialog);
		((TextView) this.findViewById(R.id.ebook_bottom_tip)).setText(message);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = getContext().getResources().getDimensionPixelSize(R.dimen.ebook_bottom_tip_margin);
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
