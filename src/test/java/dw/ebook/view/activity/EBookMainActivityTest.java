/*
 * Drives EBookMainActivity through its launch routes under Robolectric and checks which page ends
 * up on top of FragmentStackManager. Each test starts the activity through EBookStart with a user
 * id, a route and an id, then delivers further routes with again, waiting on conditions instead of
 * fixed delays. The server is started once for the class, and tearDown passes the controller to
 * EBookStart.close so each test begins with its own activity. seriesShown is the shared check for
 * a series page.
 */
package dw.ebook.view.activity;

import static dw.ebook.EBookStart.again;
import static dw.ebook.EBookStart.text;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import dw.ebook.EBookStart;
import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.constants.FrgConstant;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.fragment.EBookAllBooksListFragment2;
import dw.ebook.view.fragment.EBookBookStoreListUI;
import dw.ebook.view.fragment.EBookSubscribeFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EBookMainActivityTest {
    /**
     * Set by each test so tearDown closes whichever activity that test started.
     */
    private ActivityController<EBookMainActivity> activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void tearDown() {
        EBookStart.close(activity);
    }

    /**
     * True only when the top of the stack is a series page for sourceId whose name view already
     * shows title. A page whose view is not created yet, or that has no name view, counts as not
     * shown, so waitFor keeps polling instead of failing on a null.
     */
    private boolean seriesShown(String sourceId, String title) {
        if (!(FragmentStackManager.peek() instanceof EBookAllBooksListFragment2)) {
            return false;
        }
        EBookAllBooksListFragment2 series = (EBookAllBooksListFragment2) FragmentStackManager.peek();
        TextView name = series.getView() == null ? null : series.getView().findViewById(R.id.all_book_book_name);
        return sourceId.equals(series.getSource_id()) && name != null && title.contentEquals(name.getText());
    }

    @Test
    public void javaScriptOpensASourcesIssuesForItsUser() {
        // The bookstand route with id 103 opens that source's series directly, yet the store root
        // fragment must still be added beneath it.
        activity = EBookStart.start("u-1", "bookstand", "103");

        waitFor("the series page", () -> seriesShown("103", "Science Digest"));
        assertEquals("u-1", EBookConstants.UID);
        assertTrue(activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI).isAdded());
    }

    @Test
    public void eachRouteShowsItsPage() {
        activity = EBookStart.start("u-1", "main", "");
        // root is taken once from the activity's fragment map, and later checks compare the stack
        // top with this same instance, so a route that rebuilt the root would fail them.
        EBookBookStoreListUI root = (EBookBookStoreListUI) activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);
        waitFor("the store tab", () -> root.bookStoreListFragment.isVisible());

        again(activity, "account", "");
        waitFor("the account tab", () -> root.userFragment.isVisible());

        again(activity, "payment", "102");
        waitFor("the subscribe page", () -> FragmentStackManager.peek() instanceof EBookSubscribeFragment);
        assertEquals("102", ((EBookSubscribeFragment) FragmentStackManager.peek()).getSourceId());

        again(activity, "main", "");
        waitFor("the store tab", () -> FragmentStackManager.peek() == root && root.bookStoreListFragment.isVisible());

        // The article and toc routes carry an article or issue id, and the page shown is that of
        // its source: 10201-1 leads to source 102 and 10101 to source 101.
        again(activity, "article", "10201-1");
        waitFor("the article's series", () -> seriesShown("102", "City Monthly"));
        EBookAllBooksListFragment2 series = (EBookAllBooksListFragment2) FragmentStackManager.peek();

        // A second bookstand route while a series page is on top reuses that page: the same
        // instance now holds source 103, and a later empty id leaves it unchanged.
        again(activity, "bookstand", "103");
        waitFor("another series in the same page", () -> seriesShown("103", "Science Digest"));
        again(activity, "bookstand", "");
        assertSame(series, FragmentStackManager.peek());
        assertEquals("103", series.getSource_id());

        again(activity, "toc", "10101");
        waitFor("the toc's series", () -> seriesShown("101", "Harbour Weekly"));

        // A route name with no page of its own falls back to the store tab.
        again(activity, "elsewhere", "");
        waitFor("the store tab", () -> FragmentStackManager.peek() == root && root.bookStoreListFragment.isVisible());
    }

    @Test
    public void aLoginReachesTheRunningModule() {
        // With a null user the account tab shows logged out. The login intent is then delivered
        // through newIntent between pause and resume, and the user's name and UID change without a
        // new activity.
        activity = EBookStart.start(null, "account", "");
        EBookBookStoreListUI root = (EBookBookStoreListUI) activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);
        waitFor("the account tab, logged out", () -> text(root.getView(), "Log in") != null);

        activity.pause().newIntent(EBookStart.login("u-2")).resume();
        waitFor("the user's name", () -> text(root.getView(), "Ann") != null);
        assertEquals("u-2", EBookConstants.UID);
    }
}
