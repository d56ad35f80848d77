/*
 * Builds a bare BaseActivity and checks that its window draws a transparent status bar with dark
 * icons.
 */
package dw.ebook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void itsStatusBarIsTransparentWithDarkIcons() {
        Window window = Robolectric.buildActivity(BaseActivity.class).setup().get().getWindow();

        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        // LIGHT_STATUS_BAR is one bit of the visibility flags, so it is tested by masking, leaving
        // the other flags free.
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
