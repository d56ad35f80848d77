/*
 * Shows the ebook_down_dialog layout with confirm and cancel buttons and passes the choice to an
 * optional listener as true or false. The views are looked up and wired in onCreate, so clicks are
 * handled only once the dialog has been shown. Each click calls the listener first and then
 * dismisses the dialog, which cannot be closed by touching outside.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import dw.ebook.R;

public class EbookDialog extends Dialog implements OnClickListener{

	private OnCloseListener listener;
	private TextView ebook_dialog_is_ok_this;
	private TextView ebook_dialog_cancle;
	
	public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
	}
	
	public EbookDialog(Context context, int theme, OnCloseListener listener){
		super(context, theme);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_down_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		ebook_dialog_is_ok_this = this.findViewById(R.id.ebook_dialog_is_ok_this);
		ebook_dialog_is_ok_this.setOnClickListener(this);
		
		ebook_dialog_cancle = this.findViewById(R.id.ebook_dialog_cancle);
		ebook_dialog_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.ebook_dialog_cancle){
			if(listener != null){
				listener.onClick(this, false);
			}
			this.dismiss();
		}else if(v.getId() == R.id.ebook_dialog_is_ok_this){
			if(listener != null){
				listener.onClick(this, true);
			}
			this.dismiss();
		}
		
	}

	

}
