/*
 * A ViewPager whose page swiping can be switched off, and it starts off. While scrollable is
 * false, both touch methods return false without calling ViewPager, so drags never change the
 * page.
 */
package dw.ebook.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EbookScrollViewPager extends ViewPager {

    private boolean scrollable = false;

    public EbookScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return scrollable && super.onTouchEvent(ev);
    }
}
