/*
 * Draws progress as a filled pie wedge that starts at twelve o'clock and grows clockwise. setAngle
 * takes a percent and stores degrees, so 25 becomes 90, then asks for a redraw; onDraw rebuilds an
 * ArcShape drawable from that angle and sets it as the background.
 */
package dw.ebook.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class EbookSectorView extends View {

    private float angle = 0;

    public EbookSectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArcShape arcShape = new ArcShape(-90, angle);
        ShapeDrawable shapeDrawable = new ShapeDrawable(arcShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(Color.parseColor("#ccffffff"));
        paint.setStyle(Paint.Style.FILL);
        setBackground(shapeDrawable);
    }

    public void setAngle(float angle) {

        this.angle = angle / 100 * 360;
        Log.i("EbookSectorView", this.angle + "....");
        invalidate();
        refreshDrawableState();
    }

    /**
     * Divides degrees by 360 and truncates, so it returns 0 below a full circle and 1 at 360; for
     * example, 270 gives 0.
     */
    public int getAngle() {
        return (int) (angle / 360);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
