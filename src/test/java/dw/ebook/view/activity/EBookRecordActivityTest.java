/*
 * Builds EBookRecordActivity through its full lifecycle and checks that the title bar shows the
 * record-page string and that the back arrow finishes the activity.
 */
package dw.ebook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import dw.ebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EBookRecordActivityTest {

    @Test
    public void theRecordPageShowsAndItsBackArrowClosesIt() {
        EBookRecordActivity activity = Robolectric.buildActivity(EBookRecordActivity.class).setup().get();

        // The title is compared with the string resource, not a literal, so the check holds for
        // whatever locale resources are loaded.
        assertEquals(activity.getString(R.string.ebook_book_record), ((TextView) activity.findViewById(R.id.id_titleView_text)).getText().toString());
        activity.findViewById(R.id.id_titleView_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
