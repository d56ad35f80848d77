package dw.ebook.view.view;

import static dw.ebook.EBookStart.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import dw.ebook.R;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.view.dialog.EbookAgreeDataDownDialog;
import dw.ebook.view.dialog.EbookAllDataDownloadDialog;
import dw.ebook.view.dialog.EbookDialog;
import dw.ebook.view.dialog.EbookDialogNetErr;
import dw.ebook.view.inter.EbookProgressInter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The download button's network branches: Wi-Fi only, first time on mobile data, no network. */
@RunWith(RobolectricTestRunner.class)
public class EbookProgressHkTest {
    private Activity activity;
    private EbookProgressHk row;
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlowManager.init(new FlowConfig.Builder(activity.getApplication()).build());
        row = new EbookProgressHk(activity, null);
        activity.setContentView(row);
        row.setUrl("https://files.example/ebook/101/10105-free.zip");
        row.setOnClick(new EbookProgressInter() {
            @Override
            public void send(String action) {
                sent.add(action);
            }

            @Override
            public void sendRead(String action, String path) {
            }
        });
    }

    private void network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void tapDownload() {
        row.findViewById(R.id.ebook_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onWifiItStartsAtOnceAndWifiOnlyAsksOnMobileData() {
        network(ConnectivityManager.TYPE_WIFI, true);
        tapDownload();
        assertEquals(List.of(EBookConstants.ITEM_START_DOWN), sent);
        assertEquals(activity.getString(R.string.ebook_downing), ((TextView) row.findViewById(R.id.ebook_down_error)).getText().toString());

        sent.clear();
        row.showNormal();
        EBookSharedPreferenceUtil.saveString(activity, EBookConstants.USE_WIFI, "1");
        network(ConnectivityManager.TYPE_MOBILE, true);
        tapDownload();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof EbookDialog);
        assertTrue(sent.isEmpty());
        asked.findViewById(R.id.ebook_dialog_is_ok_this).performClick();
        assertEquals(List.of(EBookConstants.ITEM_START_DOWN), sent);
    }

    @Test
    public void theFirstTimeOnMobileDataItAsksThenNotesItForThreeSeconds() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, true);
        tapDownload();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof EbookAllDataDownloadDialog);
        assertTrue(sent.isEmpty());

        asked.findViewById(R.id.ebook_dialog_use_data).performClick();
        assertEquals(List.of(EBookConstants.ITEM_START_DOWN), sent);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof EbookAgreeDataDownDialog && notice.isShowing());
        // the notice's timer runs on RxJava's io threads, in real time
        poll(10000, 20, () -> !notice.isShowing());
        assertFalse(notice.isShowing());

        // the choice is kept: the next download on mobile data starts without asking
        row.showNormal();
        tapDownload();
        assertEquals(2, sent.size());
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoNetworkItSaysSoAndStartsNothing() {
        network(ConnectivityManager.TYPE_WIFI, false);
        tapDownload();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EbookDialogNetErr);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void itListensToDownloadsOnlyWhileShown() {
        assertTrue(EventBus.getDefault().isRegistered(row));
        ((ViewGroup) row.getParent()).removeView(row);
        assertFalse(EventBus.getDefault().isRegistered(row));
        activity.setContentView(row);
        assertTrue(EventBus.getDefault().isRegistered(row));
    }

    @Test
    public void anErrorBannerIsClosedByItsOwnTimerOnly() {
        row.showBottomError("first");
        poll(1500, 0, () -> false);
        row.showBottomError("second");
        Dialog second = ShadowDialog.getLatestDialog();
        // the first banner's timer ends within this wait, the second's after it
        poll(2200, 0, () -> !second.isShowing());
        assertTrue(second.isShowing());
    }
}
