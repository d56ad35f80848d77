package dw.ebook.view.dialog;

import android.content.Context;

import dw.ebook.R;

/**
 * 同意使用流量下载
 * The notice shown once the user has agreed to download over mobile data.
 */
public class EbookAgreeDataDownDialog extends EbookErrorBottomDialog {

	public EbookAgreeDataDownDialog(Context context, int themeResId) {
		super(context, themeResId, context.getString(R.string.ebook_agree_data_down));
	}
}
