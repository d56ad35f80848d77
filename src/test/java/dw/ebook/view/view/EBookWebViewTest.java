package dw.ebook.view.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reader page's touches: a swipe up hides the bar, a tap toggles it. */
@RunWith(RobolectricTestRunner.class)
public class EBookWebViewTest {

    private static void touch(EBookWebView page, int action, float x, float y) {
        page.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aLongSwipeUpHidesTheBarAndItsReleaseIsNoTap() {
        EBookWebView page = new EBookWebView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        page.setShowBar(1);
        touch(page, MotionEvent.ACTION_DOWN, 100, 800);
        touch(page, MotionEvent.ACTION_MOVE, 104, 300);
        touch(page, MotionEvent.ACTION_UP, 104, 300);
        assertFalse(page.getIsShowBar());

        touch(page, MotionEvent.ACTION_DOWN, 100, 300);
        touch(page, MotionEvent.ACTION_UP, 102, 303);
        assertTrue(page.getIsShowBar());
        page.endStill();
    }
}
