/*
 * Runs EBookMainActivity together with download rows, the DBFlow database, FileDownloader's
 * service and the shelf, against the server started once for the class. Each test enters the
 * module as RNEBookManager would, then taps views and waits on download status rows read from
 * EBookDB. Every poll also pumps the main looper and FileDownloader's service. setUp gives the
 * files folder free space, starts DBFlow and reports Wi-Fi. tearDown restores EBookConstants.UID,
 * which some tests set, and destroys any download service that was started.
 */
package dw.ebook.view.activity;

import static dw.ebook.EBookStart.downloadService;
import static dw.ebook.EBookStart.idle;
import static dw.ebook.EBookStart.poll;
import static dw.ebook.EBookStart.shown;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import dw.ebook.EBookStart;
import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookSourceDBHelper;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.model.UpdateEvent;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EbookDownService;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.download.EBookSplicingPath;
import dw.ebook.util.download.EbookDownloadClickSave;
import dw.ebook.view.dialog.EbookCommonDialog;
import dw.ebook.view.dialog.EbookRestartDownloadDialog;
import dw.ebook.view.fragment.EBookDirectoryDetailsUI;
import dw.ebook.view.inter.EbookProgressInter;
import dw.ebook.view.view.EbookProgressHk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Downloads from an issue's row, their state in the database, the shelf, and restart on entry. */
@RunWith(RobolectricTestRunner.class)
public class EBookMainActivityDownloadsTest {
    /**
     * The zip the tests expect source 101's download button to fetch.
     */
    private static final String ZIP_105 = "https://files.example/ebook/101/10105-free.zip";
    private Application app;
    private EBookMainActivity activity;
    private ServiceController<FileDownloadService.SharedMainProcessService> service;
    /**
     * Captured when JUnit creates the instance for each test, so tearDown can put back whatever
     * user the module had before.
     */
    private final String uid = EBookConstants.UID;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers 1,048,576 blocks for the files folder, with 524,288 of them free and
        // available, so the folder reports free space.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // DBFlow must be initialised before EBookDB or any model save can touch the database.
        FlowManager.init(new FlowConfig.Builder(app).build());
        // Each test starts on Wi-Fi; the restart-on-entry tests switch to mobile data.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** FileDownloader keeps its service in statics: let it see this test's service go. The module keeps the user too. */
    @After
    public void tearDown() {
        EBookConstants.UID = uid;
        if (service != null) {
            service.destroy();
        }
    }

    private void network(int type) {
        // A connected NetworkInfo of the given type, set as the active network that
        // ConnectivityManager reports to the app.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** As RNEBookManager.jumpEBook starts it; sourceId null opens the store. */
    private void enter(String sourceId) {
        Bundle user = new Bundle();
        // The user bundle carries the keys jumpEBook would put there; uid "u-1" is the one later
        // tests read back.
        user.putString("uid", "u-1");
        user.putString("username", "Ann");
        user.putString("headimg", "");
        user.putBoolean("isBindPhone", true);
        Intent intent = new Intent(app, EBookMainActivity.class).putExtra("userInfo", user)
                .putExtra(EBookConstants.INSTALL_CHANNEL, "GooglePlayStore");
        if (sourceId != null) {
            Bundle params = new Bundle();
            params.putString("pathValue", "bookstand");
            params.putString("id", sourceId);
            // TABBAR_VALUE with pathValue "bookstand" makes the module open the given source's
            // issue list instead of the store.
            intent.putExtra(EBookConstants.TABBAR_VALUE, params);
        }
        activity = Robolectric.buildActivity(EBookMainActivity.class, intent).setup().get();
        // The condition never holds, so the looper and the download service keep running for the
        // full 3000 ms of start-up work.
        pump(() -> false, 3000);
    }

    /** until, once FileDownloader's service is started if the app asked for it. */
    private <T> Supplier<T> serving(Supplier<T> until) {
        return () -> {
            ServiceController<FileDownloadService.SharedMainProcessService> started = downloadService();
            // The helper gives null while no service has started; the latest started controller is
            // kept so tearDown can destroy it.
            if (started != null) {
                service = started;
            }
            return until.get();
        };
    }

    /** Runs the main looper and FileDownloader's service (Robolectric records it but does not start it). */
    private boolean pump(BooleanSupplier until, long ms) {
        // Returns true only if until held before ms ran out.
        return poll(ms, 50, serving(until::getAsBoolean)) != null;
    }

    private void await(String what, BooleanSupplier until) {
        // Unlike pump, this fails the test, naming what, if until never holds.
        waitFor(what, 50, serving(until::getAsBoolean));
    }

    private void tap(int id) {
        // The resource name is used only in the failure message.
        String name = activity.getResources().getResourceEntryName(id);
        // Views such as download buttons appear only after network replies, so this waits until
        // one with the id is shown, keeping the service running meanwhile.
        View view = waitFor("a view shown: " + name, 50, serving(() -> shown(activity.getWindow().getDecorView(), id)));
        EBookStart.tap(view);
    }

    private static String status(String uid, String url) {
        EBookDownload row = EBookDB.getDownload(uid, url);
        // Gives null when no row exists for this uid and URL, for example before the first tap or
        // after a delete.
        return row == null ? null : row.status;
    }

    @Test
    public void aFreeIssueIsDownloadedUnzippedAndRecorded() {
        enter("101");
        tap(R.id.ebook_down);
        // Tests read free zips' rows with uid "" and paid zips' rows with the user id set in
        // EBookConstants.UID.
        await("the zip unpacked", () -> EBookConstants.ZIP_FINISH.equals(status("", ZIP_105)));

        // The zip unpacks into getPath's prefix plus the zip's name without ".zip".
        File folder = new File(EBookSplicingPath.getPath("0", "101", "10105") + "10105-free");
        assertTrue(new File(folder, "dist/data/toc.json").isFile());
        assertEquals(folder.getPath(), EBookDB.getDownload("", ZIP_105).save_relative_path);
        // A finished row shows ebook_down_over in place of the download button.
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.ebook_down_over) != null);
    }

    @Test
    public void aPausedDownloadStaysPausedAndResumes() {
        enter("101");
        tap(R.id.ebook_down);
        // Waits until the row records a non-empty, non-zero finish_size, so the pause below hits a
        // download that is in progress.
        await("some bytes", () -> {
            EBookDownload row = EBookDB.getDownload("", ZIP_105);
            return row != null && row.finish_size != null && !row.finish_size.isEmpty() && !"0".equals(row.finish_size);
        });
        // The view that shows progress pauses the download on this tap and resumes it on the
        // second tap below.
        tap(R.id.ebook_downing);
        await("the pause recorded", () -> EBookConstants.PAUSED.equals(status("", ZIP_105)));
        // Nothing may move the row off PAUSED for two seconds; pump returning false means the
        // change never happened.
        assertFalse(pump(() -> !EBookConstants.PAUSED.equals(status("", ZIP_105)), 2000));
        // While paused, the status text under the row reads the pause string.
        assertEquals(activity.getString(R.string.ebook_down_pause), ((TextView) shown(activity.getWindow().getDecorView(), R.id.ebook_down_error)).getText().toString());

        tap(R.id.ebook_downing);
        await("the zip unpacked", () -> EBookConstants.ZIP_FINISH.equals(status("", ZIP_105)));
    }

    /** Two finished free issues of source 101 on the shelf, as downloads leave them. */
    private void shelve(String... bookIds) {
        // Each book gets a book row and a download row made by the click recorder. It then gets an
        // empty dist folder, and finally ZIP_FINISH with save_relative_path pointing at the folder
        // above dist.
        EBookSourceDBHelper.saveSource("101", true, 2);
        for (String id : bookIds) {
            EBookBooks book = new EBookBooks();
            book.source_id = "101";
            book.book_id = id;
            book.source_name = "Harbour Weekly";
            // book_number drops the first two characters of the id, so "10104" gives "104".
            book.book_number = id.substring(2);
            book.publish_timestamp = "1700000000";
            book.free_download_url = "https://files.example/ebook/101/" + id + "-free.zip";
            book.auth_download_url = "https://files.example/ebook/101/" + id + ".zip";
            EBookDB.saveBook(book);
            // Recording the click creates the download row that is read back on the next line and
            // then marked finished.
            EbookDownloadClickSave.saveDownloadClick(book.free_download_url, "101", id, "0");
            EBookDownload row = EBookDB.getDownload("", book.free_download_url);
            File folder = new File(EBookSplicingPath.getPath("0", "101", id) + id + "-free/dist");
            folder.mkdirs();
            row.status = EBookConstants.ZIP_FINISH;
            // For "10104" the row points at the "10104-free" folder, the parent of dist, which is
            // where the first test finds a real unzip leaving its files.
            row.save_relative_path = folder.getParent();
            row.save();
        }
    }

    private int shelfRows() {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), R.id.my_book_store_list_recycle);
        // The adapter holds one item besides the books, so two shelved issues are expected to give
        // a count of 3; no list counts as 0.
        return list == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    private void confirmDelete() {
        // Confirms the dialog opened by either a row's delete icon or the delete-all button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ebook_delete_ok).performClick();
        idle();
    }

    @Test
    public void theShelfListsDownloadsAndDeletesOneOrAll() {
        shelve("10104", "10105");
        enter(null);
        tap(R.id.navigation_mybook);
        assertEquals(2, shelfRows());

        // The right text button turns on edit mode, which shows a delete icon on each row.
        tap(R.id.tab_bar_right_text);
        tap(R.id.my_book_store_item_delete_ima);
        confirmDelete();
        pump(() -> false, 500);
        assertEquals(1, shelfRows());
        // Which row's icon is tapped first is not fixed here, so the surviving download row tells
        // which one went. If no 10105 row is left, 10105 went and 10104 (the 4) remains; otherwise
        // 10104 went.
        int left = EBookDB.getDownload("", ZIP_105) == null ? 4 : 5;
        String gone = left == 4 ? "10105" : "10104";
        assertNull(EBookDB.getDownload("", "https://files.example/ebook/101/" + gone + "-free.zip"));
        // Deleting a book also removes its unpacked folder.
        assertFalse(new File(EBookSplicingPath.getPath("0", "101", gone) + gone + "-free").exists());

        // In edit mode the left button deletes everything, after its own confirm.
        tap(R.id.tab_bar_left_text);
        confirmDelete();
        pump(() -> false, 500);
        assertTrue(EBookDB.getDownloads("u-1").isEmpty());
        // With no downloads left, the empty-shelf view shows.
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.my_book_nodata) != null);
    }

    @Test
    public void theEditButtonWorksForBooksReachingAShelfLeftEmptyOnTheAccountTab() {
        // The shelf is shown empty first, then left for the account tab before any book exists.
        enter(null);
        tap(R.id.navigation_mybook);
        tap(R.id.navigation_account);
        // The subscribe_success event arrives while the shelf is not the visible tab.
        EventBus.getDefault().post(new UpdateEvent("subscribe_success"));
        tap(R.id.navigation_mybook);
        shelve("10105");
        // The book is shelved while the shelf is open, and a second event makes the shelf reload.
        EventBus.getDefault().post(new UpdateEvent("subscribe_success"));

        tap(R.id.tab_bar_right_text);
        // Tapping edit must switch the button's label to the done text, showing that edit mode
        // works on the reloaded shelf.
        assertEquals(activity.getString(R.string.tab_bar_complete), ((TextView) activity.findViewById(R.id.tab_bar_right_text)).getText().toString());
    }

    @Test
    public void anUnfinishedDownloadIsOfferedAgainOnEntry() {
        String url = "https://files.example/ebook/102/10201.zip";
        // The click is recorded under this user; tearDown restores the previous value.
        EBookConstants.UID = "u-1";
        EbookDownloadClickSave.saveDownloadClick(url, "102", "10201", "1");
        // On mobile data, entry finds the unfinished download and asks before restarting it.
        network(ConnectivityManager.TYPE_MOBILE);

        enter(null);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof EbookRestartDownloadDialog);
        // Accepting restarts the download, which must then run until the zip is unpacked.
        offered.findViewById(R.id.restart_is_ok_this).performClick();
        await("the zip unpacked", () -> EBookConstants.ZIP_FINISH.equals(status("u-1", url)));
    }

    @Test
    public void entryRecordsThePauseOfAPaidSourcesDownloadAndItsRestartMakesItsFolder() {
        String url = "https://files.example/ebook/102/10203.zip";
        EBookConstants.UID = "u-1";
        EbookDownloadClickSave.saveDownloadClick(url, "102", "10203", "1");
        EBookSourceDBHelper.saveSource("102", true, 3);
        network(ConnectivityManager.TYPE_MOBILE);

        enter(null);
        // Entry alone marks the unfinished download PAUSED, before the user has answered the
        // dialog.
        assertEquals(EBookConstants.PAUSED, status("u-1", url));
        // The folder getPath gives for the paid issue, which the restart is expected to create.
        File folder = new File(EBookSplicingPath.getPath("1", "102", "10203"));
        // Only the parent is made here, so the folder itself must come from the restart.
        folder.getParentFile().mkdirs();
        ShadowDialog.getLatestDialog().findViewById(R.id.restart_is_ok_this).performClick();
        // Checked straight after the click, so the click's handler must create the folder
        // synchronously.
        assertTrue(folder.isDirectory());
        await("the zip unpacked", () -> EBookConstants.ZIP_FINISH.equals(status("u-1", url)));
    }

    @Test
    public void aDownloadTheServerDoesNotHaveEndsInErrorAndRetryTriesAgain() {
        enter(null);
        String url = "https://files.example/ebook/101/no-such-issue.zip";
        // A progress row built by hand and added to the content view, so it is attached and shown
        // like any other row.
        EbookProgressHk row = new EbookProgressHk(activity, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(row);
        // The row follows the download of this URL, which the server does not have.
        row.setUrl(url);
        List<String> sent = new ArrayList<>();
        // Collects the action strings the row sends; sendRead is not expected here.
        row.setOnClick(new EbookProgressInter() {
            @Override
            public void send(String action) {
                sent.add(action);
            }

            @Override
            public void sendRead(String action, String path) {
            }
        });
        // Starts the download directly through the service singleton rather than through a button.
        EbookDownService.getInstance().startDownload(url, app.getFilesDir() + "/ebook/0/101/x/");
        TextView state = row.findViewById(R.id.ebook_down_error);
        // contentEquals compares against the CharSequence text without converting it to a String.
        await("the error shown", () -> activity.getString(R.string.ebook_down_error).contentEquals(state.getText()));

        // Restart on an errored row does not download anything itself; it sends exactly one
        // ITEM_START_DOWN to its listener.
        row.findViewById(R.id.ebook_download_restart).performClick();
        assertEquals(List.of(EBookConstants.ITEM_START_DOWN), sent);
    }

    /** The reader on top of the module's stack, once it shows its pages (the contents first), at page index. */
    private void awaitReader(String downloadUrl, int page) {
        await("the reader of " + downloadUrl + " at page " + page, () -> {
            ViewPager pages = (ViewPager) shown(activity.getWindow().getDecorView(), R.id.directory_details_vp);
            // All conditions must hold at once: the reader fragment is on top, it has four pages,
            // it is on the wanted page, and its download_url matches. Page 0 is the contents.
            return FragmentStackManager.peek() instanceof EBookDirectoryDetailsUI && pages != null && pages.getAdapter().getCount() == 4
                    && pages.getCurrentItem() == page && downloadUrl.equals(FragmentStackManager.peek().getData("download_url"));
        });
    }

    @Test
    public void aSubscribersPaidIssueIsDownloadedAndItsCoverOpensTheReader() {
        // Starts the module for user u-7 on the plan page of source 102.
        ActivityController<EBookMainActivity> controller = EBookStart.start("u-7", "payment", "102");
        activity = controller.get();
        EBookStart.googlePlayPays("token-7");
        // The result dialog showing means the purchase went through.
        await("subscribed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Delivers a new jump, to source 102's issue list, to the running activity.
        controller.newIntent(EBookStart.jump("u-7", "bookstand", "102"));
        String url = "https://files.example/ebook/102/10205.zip";
        tap(R.id.ebook_down);
        // The paid zip's row is read under the subscriber's uid.
        await("the paid zip unpacked", () -> EBookConstants.ZIP_FINISH.equals(status("u-7", url)));
        // Tapping the cover of a downloaded issue opens its reader on the contents page.
        tap(R.id.all_book_item_cover_image);
        awaitReader(url, 0);
    }

    @Test
    public void theTocLinkDownloadsAFreeIssueAndOpensItAndTheArticleLinkOpensItsArticle() {
        String url = "https://files.example/ebook/101/10104-free.zip";
        // The toc link for issue 10104 must offer to download the free issue before it can be
        // read.
        ActivityController<EBookMainActivity> controller = EBookStart.start("u-1", "toc", "10104");
        activity = controller.get();
        await("the download offered", () -> ShadowDialog.getLatestDialog() instanceof EbookCommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ebook_dialog_is_ok_this).performClick();
        awaitReader(url, 0);
        // The free zip's row is read with uid "".
        assertEquals(EBookConstants.ZIP_FINISH, status("", url));

        // A second jump, to an article of the same issue, must open the reader at page index 2
        // this time.
        EBookStart.again(controller, "article", "10104-2");
        awaitReader(url, 2);
        // The reader keeps the article id it was opened for.
        assertEquals("10104-2", FragmentStackManager.peek().getData("articleId"));
    }
}
