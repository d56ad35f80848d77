/*
 * Confirms a deletion, building its message from the caller's content, and reports the choice to
 * an optional listener. The message is computed once in initView when the dialog is created. Both
 * buttons dismiss the dialog and call the listener, and touching outside does not close it.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import dw.ebook.R;

/**
 * 删除
 */

public class EbookDeleteDialog extends Dialog implements OnClickListener {

	private String content;
	private OnCloseListener listener;
	private Context mContext;

	private TextView ebook_delete_title;
	private TextView ebook_delete_ok;
	private TextView ebook_delete_cancle;

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	public EbookDeleteDialog(Context context, int theme, String content,
			OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_delete_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		ebook_delete_ok = this.findViewById(R.id.ebook_delete_ok);
		ebook_delete_ok.setOnClickListener(this);

		ebook_delete_cancle = this.findViewById(R.id.ebook_delete_cancle);
		ebook_delete_cancle.setOnClickListener(this);

		ebook_delete_title = this.findViewById(R.id.ebook_delete_title);
		// If content already contains the delete_book_dialog_sure string, it is shown as is.
		// Otherwise the delete_book_dialog_sure_delete string is put in front of it. Callers may
		// therefore pass text either with or without that phrase.
		if (content.contains(mContext.getString(R.string.delete_book_dialog_sure))) {
			ebook_delete_title.setText(content);
		} else {
			ebook_delete_title.setText(mContext.getString(R.string.delete_book_dialog_sure_delete) + content);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ebook_delete_cancle) {
			if (listener != null) {
				listener.onClick(this, false);
			}
			this.dismiss();
		} else if (v.getId() == R.id.ebook_delete_ok) {
			// On confirm the dialog is dismissed before the listener runs, whereas cancel notifies
			// the listener first and dismisses afterwards.
			this.dismiss();
			if (listener != null) {
				listener.onClick(this, true);
			}
		}

	}

}
