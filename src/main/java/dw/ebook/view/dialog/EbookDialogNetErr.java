/*
 * Shows the ebook_error_dialog layout with one clickable view that reports true to the listener
 * and then dismisses the dialog. The click calls the constructor's listener directly, without a
 * null check, so a non-null listener must be supplied. Touching outside does not close it.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import dw.ebook.R;

public class EbookDialogNetErr extends Dialog implements OnClickListener{

	private OnCloseListener listener;
	private TextView ebook_dialog_error;
	
	public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
	}
	
	public EbookDialogNetErr(Context context, int theme, OnCloseListener listener){
		super(context, theme);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_error_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		ebook_dialog_error = this.findViewById(R.id.ebook_dialog_error);
		ebook_dialog_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.ebook_dialog_error){
			listener.onClick(this, true);
			this.dismiss();
		}
		
	}

	

}
