/*
 * Offers a use-data or later choice, saves the answer through EBookSPUtil.saveString under
 * EBookConstants.USE_DATA and reports it to an optional listener. The use-data button stores "1"
 * and reports true, and the later button stores "0" and reports false. In both cases the dialog
 * then dismisses itself, and touching outside it does not close it.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSPUtil;

/**
 * 无WiFi网络提示未开 弹窗
 */

public class EbookAllDataDownloadDialog extends Dialog implements OnClickListener{

	private TextView ebook_dialog_use_data;
	private TextView ebook_dialog_later;
	
	private OnCloseListener listener;
	private Context mContext;
	
	public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
	}
	
	public EbookAllDataDownloadDialog(Context context, int theme, OnCloseListener listener){
		super(context, theme);
		this.mContext = context;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_all_data_down_dialog);
		this.setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		ebook_dialog_use_data = this.findViewById(R.id.ebook_dialog_use_data);
		ebook_dialog_use_data.setOnClickListener(this);
		
		ebook_dialog_later = this.findViewById(R.id.ebook_dialog_later);
		ebook_dialog_later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.ebook_dialog_later){
			// Saved before the callback runs, so a listener that reads USE_DATA already sees the
			// new value.
			EBookSPUtil.saveString(mContext, EBookConstants.USE_DATA, "0");
			if(listener != null){
				listener.onClick(this, false);
			}
			this.dismiss();
		}else if(v.getId() == R.id.ebook_dialog_use_data){
			EBookSPUtil.saveString(mContext, EBookConstants.USE_DATA, "1");
			if(listener != null){
				listener.onClick(this, true);
			}
			this.dismiss();
		}
		
	}

	

}
