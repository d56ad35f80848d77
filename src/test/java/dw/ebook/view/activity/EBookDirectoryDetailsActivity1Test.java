/*
 * Covers the two-tab pager of EBookDirectoryDetailsActivity1 and the row binding of
 * EBookBookMarkAdapter. The first test starts the activity with book and source ids and switches
 * pages through the tab strip. The second binds one view holder to two bookmarks in turn, as a
 * RecyclerView does when it reuses a row.
 */
package dw.ebook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import dw.ebook.R;
import dw.ebook.adapter.EBookBookMarkAdapter;
import dw.ebook.entity.EBookBookMark;

import java.util.Arrays;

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

        // The bookmark list is on the first page.
        assertNotNull(pager.findViewById(R.id.ebook_book_mark_rv));
        ((ViewGroup) activity.findViewById(R.id.ebook_directory_tab)).getChildAt(1).performClick();
        // The page change is posted to the main looper, so the looper is run before the current
        // item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aReboundBookmarkRowShowsOnlyItsOwnTitles() {
        EBookBookMark titled = new EBookBookMark();
        titled.article_title = "Markets";
        titled.nav_title = "Business";
        // The second bookmark has no titles at all.
        EBookBookMarkAdapter adapter = new EBookBookMarkAdapter(null, Arrays.asList(titled, new EBookBookMark()));
        EBookBookMarkAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        // The titled bookmark is bound first, so the row's views hold text before the rebind.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The empty bookmark must clear both views; a leftover "Markets" or "Business" would mean
        // the rebind kept the old text.
        assertEquals("", row.ebook_book_mark_item_tv.getText().toString());
        assertEquals("", row.ebook_book_mark_item_tag.getText().toString());
    }
}
