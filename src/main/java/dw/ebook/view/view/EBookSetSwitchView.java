package dw.ebook.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dw.ebook.R;

/**
 * An on/off switch for the settings rows. A tap turns it over and calls the action's open or
 * close; check only shows a stored state and calls nothing.
 */
public class EBookSetSwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked = false;
    private Action action;

    public interface Action {
        void open();

        void close();
    }

    public EBookSetSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void check(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (action != null) {
            if (checked) {
                action.open();
            } else {
                action.close();
            }
        }
        return super.performClick();
    }

    /**
     * A rounded track, green when on and grey when off, with a white knob at the right or the
     * left end.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        float r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(checked ? R.color.ebook_switch_on : R.color.ebook_switch_off));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(checked ? w - r : r, r, r - h / 10, paint);
    }
}
