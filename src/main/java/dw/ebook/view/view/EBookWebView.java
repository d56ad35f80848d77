/*
 * Extends WebView to turn scrolling and touches into show and hide callbacks for a reader toolbar,
 * a top button and an end-of-content event, all delivered through the OnScroll listener.
 * onScrollChanged tracks how far down the page is, onTouchEvent reads swipe direction and taps,
 * and startStill runs a 3-second timer that hides both controls once the user stops. The bar and
 * button states live in static fields, so every instance reads and writes the same two values. The
 * status checks mean each show or hide callback fires only on a change of state.
 */
package dw.ebook.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import dw.ebook.util.EBookScreenUtils;
import dw.ebook.util.EBookThreadsUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class EBookWebView extends WebView{

    private float screenHeight ;
    private float showBtnHeight ;
    private float oldY ;
    private float oldX ;
    /**
     * Rearms the bottom callback: it is cleared once the callback fires and set again after
     * scrolling more than 500px away from the end.
     */
    private boolean issueBottomStatus = true;
    private boolean isOpenImage = false;
    /**
     * 1 means the bar is shown and 2 hidden; 3 and 4 play the same role for the top button. Both
     * fields are static, so they are shared by every instance.
     */
    public static int scrollStatus = 1;
    public static int topBtnStatus = 4;
    private Disposable stillAction ;

    private OnScroll onScroll;
    private Context context;

    public interface OnScroll{
        void onShowBar();
        void onHideBar();
        void onReachIssueBottom();
        void onShowTopBtn();
        void onHideTopBtn();
    }

    public EBookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        screenHeight = EBookScreenUtils.getScreenHeight(context);
        // The top button appears after scrolling one and a half screens; for example, a 1920px
        // screen gives a 2880px threshold.
        showBtnHeight = screenHeight * 1.5f;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check uses the new offset t, and the status guards make each callback fire
        // once per crossing.
        if(t >= showBtnHeight && topBtnStatus == 4){//显示顶部控制按钮
            topBtnStatus = 3;
            if(null != onScroll){
                onScroll.onShowTopBtn();
            }
        }else if(t < showBtnHeight && topBtnStatus == 3){//隐藏顶部控制按钮
            topBtnStatus = 4;
            if(null != onScroll){
                onScroll.onHideTopBtn();
            }
        }

        // Scaled content height minus the viewport's bottom edge; for example, content 3000 at
        // scale 1.0 with height 1800 and scrollY 1160 leaves 40, which is under 50, so
        // onReachIssueBottom fires once.
        float distanceToBottom = (getContentHeight() * getScale()) - (getHeight() + getScrollY());
        if(distanceToBottom < 50 && issueBottomStatus){
            if(null != onScroll){
                onScroll.onReachIssueBottom();
            }
            issueBottomStatus = false;
        }else if(distanceToBottom > 500){
            issueBottomStatus = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending auto-hide and records the touch origin; later MOVE and UP
                // deltas are measured from here, not from the previous event.
                endStill();
                oldY = y;
                oldX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // While an image is open, MOVE and UP skip all bar handling and the auto-hide
                // timer.
                if(!isOpenImage) {
                    float deltaY = Math.abs(oldY - y);
                    float deltaX = Math.abs(oldX - x);

                    // Counts as vertical only when both deltas are non-zero and the vertical one
                    // is larger, so a drag with no x change at all does not toggle the bar.
                    boolean vertical = (deltaY != 0 && deltaX != 0 && deltaY > deltaX);
                    // Dragging down more than 10px shows the bar, while dragging up hides it with
                    // no minimum distance; any other move restarts the 3-second auto-hide timer.
                    if (oldY < y && scrollStatus == 2 && deltaY > 10 && vertical) {//显示bar
                        scrollStatus = 1;
                        if (null != onScroll) {
                            onScroll.onShowBar();
                        }
                    } else if (oldY > y && scrollStatus == 1 && vertical) {//隐藏bar
                        scrollStatus = 2;
                        if (null != onScroll) {
                            onScroll.onHideBar();
                        }
                    } else {
                        startStill();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(!isOpenImage) {
                    // The timer restarts on every release, including after a tap that has just
                    // shown the bar.
                    startStill();
                    float deltaY = Math.abs(oldY - y);
                    float deltaX = Math.abs(oldX - x);
                // A release within 10px on both axes is treated as a tap and toggles the bar.
                if(deltaY <= 10 && deltaX <= 10){//点击
                    if(scrollStatus == 2){//显示bar
                        scrollStatus = 1;
                        if(null != onScroll){
                            onScroll.onShowBar();
                        }
                        
                    }else if(scrollStatus == 1){//隐藏bar
                        scrollStatus = 2;
                        if(null != onScroll){
                            onScroll.onHideBar();
                        }
                    }
                }
                }
                break;
            default:break;

        }
            return super.onTouchEvent(event);
    }

    /**
     * Replaces any running timer, then after 3000 ms hides the bar and the top button if they are
     * shown, keeping the static status values in step with the callbacks.
     */
    public void startStill(){
        endStill();
        stillAction = EBookThreadsUtils.interval(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if(null != onScroll && scrollStatus == 1 ){//隐藏bar
                    scrollStatus = 2;
                    onScroll.onHideBar();
                }
                if(null != onScroll && topBtnStatus == 3){//隐藏顶部控制按钮
                    topBtnStatus = 4;
                    onScroll.onHideTopBtn();
                }
            }
        });
    }
    
    public void endStill(){
        if(null != stillAction){
            stillAction.dispose();
        }
    }

    public void setOnScroll(OnScroll onScroll) {
        this.onScroll = onScroll;
    }

    public OnScroll getOnScroll() {
        return onScroll;
    }

    public void setIsOpenImage(boolean isOpenImage){
        this.isOpenImage = isOpenImage;
    }

    /**
     * Writes the shared status directly without firing onShowBar or onHideBar, so the caller must
     * update the bar's visibility itself.
     */
    public void setShowBar(int status){
        scrollStatus = status;
    }

    public boolean getIsShowBar(){
        return scrollStatus == 1;
    }
}
