/*
 * Checks that the store tab lists the sources with the newest issue of each as the server provides
 * them, and that tapping a source opens its series page. The server is started once for the class
 * and the activity is closed after the test.
 */
package dw.ebook.view.fragment;

import static dw.ebook.EBookStart.text;
import static dw.ebook.EBookStart.waitFor;

import dw.ebook.EBookStart;
import dw.ebook.ServerStandIn;
import dw.ebook.constants.FrgConstant;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.activity.EBookMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EBookBookStoreListFragmentTest {
    private ActivityController<EBookMainActivity> activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void tearDown() {
        EBookStart.close(activity);
    }

    @Test
    public void theStoreListsTheSourcesWithTheirIssuesAndASourceOpensItsSeries() {
        activity = EBookStart.start("u-1", "main", "");
        EBookBookStoreListUI root = (EBookBookStoreListUI) activity.get().getFragments().get(FrgConstant.BOOKSTORE_LIST_UI);

        // All three texts must be present in one pass. The store row writes its issue label as
        // "304 issue 2025.05.15", unlike the series page's label for the same issue.
        waitFor("the sources and their newest issues", () -> text(root.getView(), "City Monthly") != null
                && text(root.getView(), "Science Digest") != null && text(root.getView(), "304 issue 2025.05.15") != null);

        text(root.getView(), "Science Digest").performClick();
        // The description text belongs to Science Digest, so it shows that the page opened is the
        // tapped source's.
        waitFor("the source's series page", () -> FragmentStackManager.peek() instanceof EBookAllBooksListFragment2
                && text(FragmentStackManager.peek().getView(), "Discoveries explained, twice a month.") != null);
    }
}
