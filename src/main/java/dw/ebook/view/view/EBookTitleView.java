/*
 * Builds a reusable title bar by reading TitleView XML attributes, inflating ebook_view_title into
 * itself and applying those values to a title text, a submit text, a back icon and a right-side
 * icon. The constructor runs three steps in a fixed order: attribute reading fills the fields,
 * inflation resolves the child views, and setData needs both. When title_bar_margin is set, a
 * deferred callback grows the view by the status bar height and pins the 48dp bar to the bottom.
 * Callers can later change text, icons and visibility, and setOnTitleClickListener wires clicks
 * only to children that are visible at that moment.
 */
package dw.ebook.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.util.SmartUtil;

import dw.ebook.R;
import dw.ebook.util.EBookScreenUtils;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;

import io.reactivex.functions.Consumer;

public class EBookTitleView extends RelativeLayout{

    private  RelativeLayout titleLayout ;
    private  TextView titleTextView;
    private  TextView submitTextView;
    private  ImageView backView;
    private  ImageView shareView;
    
    private String title ;
    private String submit ;
    private int background ;
    private int titleColor ;
    private int submitColor ;
    /**
     * Drawable resource ids for the two icons; the left one defaults to the ebook_details_close
     * mipmap and the right one to 0 when the attribute is absent.
     */
    private int title_leftImg ;
    private int title_rightImg ;
    /**
     * When true, setData schedules the status-bar resize described there.
     */
    private boolean title_bar_margin ;
    private boolean isBack = false;
    private boolean isShare = false;

    private Context context;
    
    public interface OnTitleClickListener{
        void onBackClick();
        void onRightClick();
    }
    
    /**
     * Used when the view is inflated from XML; it delegates with defStyleAttr 0, so every unset
     * attribute falls back to the defaults in init.
     */
    public EBookTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context ;
    }

    public EBookTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context ;

        init(context, attrs);
        initView(context);
        setData();
    }


    private void init(Context context, AttributeSet attrs) {
        // Every value is copied into a field before recycle, because the TypedArray cannot be read
        // after it is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        isBack = array.getBoolean(R.styleable.TitleView_title_back, false);
        isShare = array.getBoolean(R.styleable.TitleView_title_share, false);
        title = array.getString(R.styleable.TitleView_title_titleText);
        submit = array.getString(R.styleable.TitleView_title_submitText);
        background = array.getColor(R.styleable.TitleView_title_titleBackground, getResources().getColor(R.color.ebook_title_bg));
        titleColor = array.getColor(R.styleable.TitleView_title_titleTextColor, getResources().getColor(R.color.color_535353));
        submitColor = array.getColor(R.styleable.TitleView_title_submitTextColor, getResources().getColor(R.color.color_535353));

        title_leftImg = array.getResourceId(R.styleable.TitleView_title_leftImg, R.mipmap.ebook_details_close);
        title_rightImg = array.getResourceId(R.styleable.TitleView_title_rightImg, 0);
        title_bar_margin = array.getBoolean(R.styleable.TitleView_title_bar_margin, false);
        array.recycle();
    }
    
    private void initView(Context context){
        // Attaches the inflated layout directly to this view, so the findViewById calls below
        // search its children; they must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.ebook_view_title, this, true);
        titleLayout = findViewById(R.id.id_titleView_layout);
        titleTextView = findViewById(R.id.id_titleView_text);
        submitTextView = findViewById(R.id.id_titleView_submit);
        backView = findViewById(R.id.id_titleView_back);
        shareView = findViewById(R.id.id_titleView_img);
        
    }

    private void setData(){
        titleTextView.setText(title);
        titleTextView.setTextColor(titleColor);

        // The submit text shows only when it is non-empty; a null or empty title_submitText hides
        // it with GONE, so it takes no space.
        if(!TextUtils.isEmpty(submit)){
            submitTextView.setVisibility(VISIBLE);
            submitTextView.setText(submit);
            submitTextView.setTextColor(submitColor);
        }else {
            submitTextView.setVisibility(GONE);
        }

        if(isBack) {
            backView.setVisibility(VISIBLE);
            backView.setImageDrawable(getResources().getDrawable(title_leftImg));
        }else {
            backView.setVisibility(GONE);
        }

        if(isShare) {
            shareView.setVisibility(VISIBLE);
            shareView.setImageDrawable(getResources().getDrawable(title_rightImg));
        }else {
            shareView.setVisibility(GONE);
        }

        if (title_bar_margin){
            // Extend the view by the status bar height and pin the title bar to the bottom
            EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(context);
                    int width = EBookScreenUtils.getScreenWidth(context);
                    measure(0,0);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Only RelativeLayout and LinearLayout parents get new parameters with
                    // MATCH_PARENT width; for any other parent type the existing parameters are
                    // set back unchanged.
                    if (params instanceof RelativeLayout.LayoutParams) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMeasuredHeight()+statusBarHeight);
                    } else if (params instanceof LinearLayout.LayoutParams) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMeasuredHeight()+statusBarHeight);
                    }
                    setLayoutParams(params);
                    // The inner bar keeps a fixed 48dp height at full screen width and sits at the
                    // bottom, which leaves the added status-bar height empty above it.
                    RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(width, SmartUtil.dp2px(48));
                    barParams.addRule(ALIGN_PARENT_BOTTOM);
                    titleLayout.setLayoutParams(barParams);
                    setBackground(context.getDrawable(R.color.ebook_title_bg));
                }
            });
        }
        setBackgroundColor(background);
    }

    /**
     * Shows at most 8 characters followed by an ellipsis; for example, a 12-character title
     * becomes its first 8 characters plus "...", 11 in all. The title must be non-null, because
     * its length is read first.
     */
    public void setTitle(String title){
        if(title.length() > 8){
            title = title.substring(0 , 8) + "...";
        }
        titleTextView.setText(title);
    }

    /**
     * Unlike the int overload, which colors this whole view, this drawable goes on the inner bar
     * layout only.
     */
    public void setTitleBackground(Drawable bg){
        titleLayout.setBackgroundDrawable(bg);
    }

    public void setTitleBackground(int color){
        setBackgroundColor(color);
    }
    
    public void setBackView(int resId){
        backView.setImageDrawable(context.getDrawable(resId));
    }

    public void setSubmitVisibility(int visibility){
        submitTextView.setVisibility(visibility);
    }
    
    public void setShareViewVisibility(int visibility){
        shareView.setVisibility(visibility);
    }
    
    /**
     * Listeners attach only to children that are visible when this is called, so call it after any
     * visibility changes. A null listener is ignored and leaves earlier listeners in place, and
     * the submit text and the share icon both report onRightClick.
     */
    public void setOnTitleClickListener(final OnTitleClickListener listener){
        if(null != listener){
            if(backView.getVisibility() == View.VISIBLE){
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBackClick();
                    }
                });
            }
            
            if(submitTextView.getVisibility() == View.VISIBLE){
                submitTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();
                    }
                });
            }

            if (shareView.getVisibility() == View.VISIBLE){
                shareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();
                    }
                });
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
}
