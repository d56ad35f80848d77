/*
 * Checks the bottom tabs of EBookBookStoreListUI and the store's reload on a subscription event.
 * Each test sets root from the activity's fragment map; tap clicks a tab, drains the main looper
 * and returns the centre title, and shown reports whether a child fragment of a given class is
 * visible. The class has no hook that starts the server; only the reload test starts it, inside
 * the test.
 */
package dw.ebook.view.fragment;

import static dw.ebook.EBookStart.text;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dw.ebook.EBookStart;
import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.constants.FrgConstant;
import dw.ebook.model.UpdateEvent;
import dw.ebook.view.activity.EBookMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EBookBookStoreListUITest {
    private ActivityController<EBookMainActivity> activity;
    private EBookBookStoreListUI root;

    @After
    public void tearDown() {
        EBookStart.close(activity);
    }

    /**
     * Returns an empty string while the centre title is hidden, so a hidden title compares like an
     * empty one. The looper is idled first so the tab switch has finished.
     */
    private String tap(int tab) {
        root.getView().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = root.getView().findViewById(R.id.tab_bar_center_title);
        return title.isShown() ? title.getText().toString() : "";
    }

    /**
     * Only the first child fragment of that class is checked, and a class with no attached
     * fragment counts as not shown.
     */
    private boolean shown(Class<? extends Fragment> tab) {
        for (Fragment f : root.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    @Test
    public void theBottomTabsSwitchBetweenStoreMyBooksAndAccount() {
        activity = EBookStart.start("u-1", "main", "");
        root = (EBookBookStoreListUI) activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);
        waitFor("the store tab", () -> shown(EBookBookStoreListFragment.class));

        tap(R.id.navigation_mybook);
        assertTrue(shown(EBookMyBookStoreListFragment.class));
        assertFalse(shown(EBookBookStoreListFragment.class));

        // The centre title follows the tab: Account for the account tab and Magazines for the
        // store tab.
        assertEquals("Account", tap(R.id.navigation_account));
        assertTrue(shown(EBookUserSetFragment.class));
        assertFalse(shown(EBookMyBookStoreListFragment.class));

        assertEquals("Magazines", tap(R.id.navigation_bookstore));
        assertTrue(shown(EBookBookStoreListFragment.class));
        assertFalse(shown(EBookUserSetFragment.class));
    }

    @Test
    public void aSubscriptionsSuccessReloadsTheStore() throws Exception {
        ServerStandIn.start();
        activity = EBookStart.start("u-1", "main", "");
        root = (EBookBookStoreListUI) activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);
        waitFor("the store's rows", () -> text(root.getView(), "City Monthly") != null);
        // Emptying the adapter's data and idling removes the rows, so a row that comes back after
        // the event shows a new load.
        root.bookStoreListFragment.adapterVertical.setData(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(text(root.getView(), "City Monthly"));

        EventBus.getDefault().post(new UpdateEvent("subscribe_success"));
        waitFor("the store's rows again", () -> text(root.getView(), "City Monthly") != null);
    }
}
