/*
 * Places a NoClickSeekBar, set up from the constructor's index and count, in a full-width window
 * anchored to the top of the screen. Callers must call setSeekBarChange and any setmTop before the
 * dialog is first shown, because onCreate reads both fields only once. initWindow uses mTop as the
 * top offset, and initView hands the stored listener to the seek bar.
 */
package dw.ebook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import dw.ebook.R;
import dw.ebook.util.DensityUtil;
import dw.ebook.util.EBookScreenUtils;
import dw.ebook.view.view.widget.NoClickSeekBar;

public class EbookTextSizePopDialog extends Dialog{
	
	private NoClickSeekBar seekBar;
	private SeekBar.OnSeekBarChangeListener seekBarChange;
	private int index,count;
	private Context mContext;
	private int mTop;
	
	public EbookTextSizePopDialog(Context context, int index,int count){
		super(context, R.style.ebookdialog);
		mContext = context;
		this.index = index;
		this.count = count;
		// The default top offset is whatever DensityUtil.dip2px returns for 48, applied as top
		// padding on the window's decor view.
		this.mTop = DensityUtil.dip2px(context, 48.0F);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_text_size_popwindow);
		this.setCanceledOnTouchOutside(true);
		
		initWindow();
		initView();
	}

	protected void initWindow(){
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP);
		window.getDecorView().setPadding(0, mTop, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Replaces the WRAP_CONTENT width set above with the screen width from EBookScreenUtils;
		// the height stays WRAP_CONTENT.
		lp.width = EBookScreenUtils.getScreenWidth(mContext);
		window.setAttributes(lp);
	}
	
	private void initView(){
		seekBar = findViewById(R.id.ebook_text_size_seekbar);
		seekBar.interceptAction(true);
		// Progress runs from 0 to count, so count 4 with index 2 puts the thumb on the middle of
		// five positions.
		seekBar.setMax(count);
		seekBar.setProgress(index);
		seekBar.setOnSeekBarChangeListener(seekBarChange);
		
	}

	public void setSeekBarChange(SeekBar.OnSeekBarChangeListener seekBarChange) {
		this.seekBarChange = seekBarChange;
	}
	
	public void setmTop(int top){
		this.mTop = top;
	}
	
}
