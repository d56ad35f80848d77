package dw.ebook.view.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar that, once interceptAction(true) is set, moves only when its thumb is dragged: a touch
 * that starts elsewhere on the track is ignored, so a tap cannot jump the progress.
 */
public class NoClickSeekBar extends SeekBar {

    private boolean intercept = false;

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void interceptAction(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept && event.getAction() == MotionEvent.ACTION_DOWN && !onThumb(event.getX())) {
            // Declining the down event also drops the rest of the gesture.
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The thumb's bounds are relative to the track, which starts at paddingLeft - thumbOffset; the
     * touch area reaches half a thumb beyond each side.
     */
    private boolean onThumb(float x) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        Rect bounds = thumb.getBounds();
        int left = bounds.left + getPaddingLeft() - getThumbOffset();
        int slop = bounds.width() / 2;
        return x >= left - slop && x <= left + bounds.width() + slop;
    }
}
