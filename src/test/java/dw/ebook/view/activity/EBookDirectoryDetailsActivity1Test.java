package dw.ebook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EBookDirectoryDetailsActivity1Test {

    @Test
    public void theBookmarksAndTheSettingsPageAreItsTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBookDirectoryDetailsActivity1.class)
                .putExtra("book_id", "b1").putExtra("source_id", "s1");
        EBookDirectoryDetailsActivity1 activity = Robolectric.buildActivity(EBookDirectoryDetailsActivity1.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.directory_details_vp);

        assertNotNull(pager.findViewById(R.id.ebook_book_mark_rv));
        ((ViewGroup) activity.findViewById(R.id.ebook_directory_tab)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
