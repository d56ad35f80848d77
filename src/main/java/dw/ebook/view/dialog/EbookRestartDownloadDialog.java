/*
 * Shows caller-supplied text in restart_content with confirm and cancel buttons. The constructor
 * stores the text, and initView puts it on the view during onCreate. A click calls the optional
 * listener with true for confirm or false for cancel, then dismisses the dialog.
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
 * 重新下载
 */

public class EbookRestartDownloadDialog extends Dialog implements OnClickListener{

	private TextView restart_is_ok_this;
	private TextView restart_cancle;
	private TextView restart_content;
	private OnCloseListener listener;
	private String content;
	
	public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
	}
	
	public EbookRestartDownloadDialog(Context context, int theme,String content, OnCloseListener listener){
		super(context, theme);
		this.listener = listener;
		this.content = content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_restart_down_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		
		restart_content = this.findViewById(R.id.restart_content);
		// The text is set only here and this class has no setter for it, so showing different text
		// needs a new dialog.
		restart_content.setText(content);
		
		restart_is_ok_this = this.findViewById(R.id.restart_is_ok_this);
		restart_is_ok_this.setOnClickListener(this);
		
		restart_cancle = this.findViewById(R.id.restart_cancle);
		restart_cancle.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.restart_cancle){
			if(listener != null){
				listener.onClick(this, false);
			}
			this.dismiss();
		}else if(v.getId() == R.id.restart_is_ok_this){
			if(listener != null){
				listener.onClick(this, true);
			}
			this.dismiss();
		}
		
	}

	

}
