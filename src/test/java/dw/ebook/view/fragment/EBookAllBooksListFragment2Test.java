/*
 * Exercises the series page EBookAllBooksListFragment2 for source 103: year and quarter filters
 * answered by the server, a reload on a subscription event, the error panel and its retry, and the
 * no-network path. Tests reach the page through EBookStart routes and read it through page() and
 * issues(), which only look at the fragment on top of FragmentStackManager. The server is started
 * once for the class and each test's activity is closed after it.
 */
package dw.ebook.view.fragment;

import static dw.ebook.EBookStart.again;
import static dw.ebook.EBookStart.text;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dw.ebook.EBookStart;
import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.model.EbookEnvironment;
import dw.ebook.model.UpdateEvent;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.view.activity.EBookMainActivity;
import dw.ebook.view.dialog.EbookErrorBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EBookAllBooksListFragment2Test {
    private ActivityController<EBookMainActivity> activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void tearDown() {
        EBookStart.close(activity);
    }

    private View page() {
        // Null when the top fragment is not a series page, so the checks in issues() fail and
        // waitFor keeps polling.
        return FragmentStackManager.peek() instanceof EBookAllBooksListFragment2 ? FragmentStackManager.peek().getView() : null;
    }

    /**
     * True only when every label is found on the page and the list holds exactly that many rows.
     * Extra rows from an unfiltered load therefore fail it: issues("301期 2024.04.15") needs that
     * text and a child count of 1.
     */
    private boolean issues(String... labels) {
        for (String label : labels) {
            if (text(page(), label) == null) {
                return false;
            }
        }
        return page() != null && ((RecyclerView) page().findViewById(R.id.list)).getChildCount() == labels.length;
    }

    @Test
    public void aSeriesIsFilteredByYearAndMonthThroughTheServer() {
        activity = EBookStart.start("u-1", "bookstand", "103");
        // the server's newest year and quarter first
        waitFor("2025's second quarter", () -> issues("304期 2025.05.15"));
        // rb_2 is the second-quarter button, matching the May issue shown first.
        assertTrue(((RadioButton) page().findViewById(R.id.rb_2)).isChecked());

        // A new year keeps the chosen quarter: 2024 shows its April issue, and rb_4 then moves to
        // the November issue of the last quarter.
        text(page(), "2024").performClick();
        waitFor("2024's second quarter", () -> issues("301期 2024.04.15"));
        page().findViewById(R.id.rb_4).performClick();
        waitFor("2024's last quarter", () -> issues("302期 2024.11.15"));

        // A subscribe_success event drops both filters and reloads, so the newest issue is again
        // the only row.
        EventBus.getDefault().post(new UpdateEvent("subscribe_success"));
        waitFor("the series reloaded unfiltered", () -> issues("304期 2025.05.15"));

        // This button opens the subscribe page for the page's own source id.
        page().findViewById(R.id.book_store_login_subscirbe).performClick();
        waitFor("the subscribe page", () -> FragmentStackManager.peek() instanceof EBookSubscribeFragment);
        assertEquals("103", ((EBookSubscribeFragment) FragmentStackManager.peek()).getSourceId());
    }

    @Test
    public void aServerErrorShowsTheErrorPanelWhoseRetryReloads() {
        activity = EBookStart.start("u-1", "main", "");
        EbookEnvironment noApi = EbookEnvironment.Prod();
        // a host of the server stand-in that has no API: every request is answered 404
        ReflectionHelpers.setField(noApi, "domain", "img.example");
        EBookUrlConfig.setEnvironment(noApi);

        again(activity, "bookstand", "103");
        waitFor("the error panel", () -> page() != null && page().findViewById(R.id.all_book_list_first_nodata).isShown());

        // The working environment is restored before the retry tap on first_nodata, so the reload
        // succeeds and the panel must hide.
        EBookUrlConfig.setEnvironment(EbookEnvironment.Prod());
        page().findViewById(R.id.first_nodata).performClick();
        waitFor("the series", () -> text(page(), "Science Digest") != null);
        assertFalse(page().findViewById(R.id.all_book_list_first_nodata).isShown());
    }

    @Test
    public void withNoNetworkAFilterShowsTheBottomError() {
        activity = EBookStart.start("u-1", "bookstand", "103");
        waitFor("the series", () -> issues("304期 2025.05.15"));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        shadowOf(network).setActiveNetworkInfo(null);

        text(page(), "2024").performClick();
        // Idling the main looper runs the work of the year tap. The bottom dialog shows the
        // no-network text, and the earlier row stays, so the failed filter left the list as it
        // was.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof EbookErrorBottomDialog);
        assertEquals("No network connection", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ebook_bottom_tip)).getText().toString());
        assertTrue(issues("304期 2025.05.15"));
    }
}
