/*
 * Tests the issue reader EBookDirectoryDetailsUI over a finished free download that setUp
 * prepares: the server's sample issue is copied into the app's files folder with its book_id
 * placeholder filled in, a download row is marked ZIP_FINISH with that folder as its path, and an
 * EBookBooks row names the issue. open() routes to DETAILS_UI with the download URL, title and
 * time; tests then drive page moves, bookmarks, text size and the JavaScript bridge, waiting on
 * the reader's fields. Bridge calls run on a separate thread, and the main looper is idled after
 * each.
 */
package dw.ebook.view.fragment;

import static dw.ebook.EBookStart.idle;
import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import dw.ebook.R;
import dw.ebook.ServerStandIn;
import dw.ebook.constants.Constants;
import dw.ebook.constants.FrgConstant;
import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookBooks_Table;
import dw.ebook.entity.EBookDownload;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.ToPageUtils;
import dw.ebook.util.download.EbookDownloadClickSave;
import dw.ebook.view.activity.EBookMainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader of a downloaded issue: the server's sample issue (as issue 10105) where a free download of it goes. */
@RunWith(RobolectricTestRunner.class)
public class EBookDirectoryDetailsUITest {
    /**
     * This URL ties the download row, the bookmarks and the reader together; setUp, open, marks
     * and the read_path check all pass it.
     */
    private static final String URL = "https://files.example/ebook/101/10105-free.zip";
    private Application app;
    private EBookMainActivity activity;
    private File book;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle user = new Bundle();
        user.putString("uid", "u-1");
        user.putString("username", "Ann");
        // The user bundle and install channel ride on the launch intent, and setup() takes the
        // activity through its whole lifecycle before any rows are written.
        Intent intent = new Intent(app, EBookMainActivity.class)
                .putExtra("userInfo", user).putExtra(EBookConstants.INSTALL_CHANNEL, "GooglePlayStore");
        activity = Robolectric.buildActivity(EBookMainActivity.class, intent).setup().get();
        // the rows and folder a finished free download leaves (EbookDownloadClickSave, EBookMainActivity.Event)
        book = new File(app.getFilesDir(), "ebook/0/101/10105/10105-free");
        copy(Paths.get("stubs/server/data/sample-issue"), book.toPath());
        // saveDownloadClick creates the row that getDownload reads back; the row is then set to
        // finished with the copied folder as its path, which the page URLs below are built from.
        EbookDownloadClickSave.saveDownloadClick(URL, "101", "10105", "0");
        EBookDownload download = EBookDB.getDownload("", URL);
        download.status = EBookConstants.ZIP_FINISH;
        download.save_relative_path = book.getPath();
        EBookDownloadDBHelper.saveDownload(download);
        EBookBooks issue = new EBookBooks();
        issue.source_id = "101";
        issue.book_id = "10105";
        issue.source_name = "Harbour Weekly";
        EBookDB.saveBook(issue);
    }

    @Test
    public void pagesComeFromTheTocAndPageMovesKeepTheReadingPosition() {
        EBookDirectoryDetailsUI reader = open();
        // Four stages for the three pages a1 to a3: the pages sit at stages 1 to 3, so item 1 is
        // "1/3" and item 3 is "3/3".
        assertEquals(4, reader.stages.size());
        assertEquals("file:///" + book + "//dist/pages/a1.html", shadowOf(reader.stages.get(1).getWebView()).getLastLoadedUrl());

        // toPage takes a page path relative to dist, in the form the toc lists it.
        reader.toPage("pages/a1.html");
        waitUntil(() -> reader.vp.getCurrentItem() == 1);
        assertEquals("1/3", reader.durectoryNum.getText().toString());
        // On the first page, going back does not move and toasts page_first; two nexts reach item
        // 3, and one more toasts page_last.
        reader.detailsReturn.performClick();
        assertEquals(app.getString(R.string.page_first), toastTip());
        reader.detailsNext.performClick();
        reader.detailsNext.performClick();
        idle();
        assertEquals("3/3", reader.durectoryNum.getText().toString());
        // The seek bar runs from 0 to its max, so max + 1 is the page count: 2 + 1 = 3.
        assertEquals(3, reader.seekbar.getMax() + 1);
        reader.detailsNext.performClick();
        assertEquals(app.getString(R.string.page_last), toastTip());
        // The last page reached is stored as read_path on the download row.
        assertEquals("pages/a3.html", EBookDB.getDownload("", URL).read_path);

        // Back removes the reader; opening it again shows a popup with the stored position,
        // read_index with 3.
        activity.onBackPressed();
        idle();
        assertFalse(reader.isAdded());
        open();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        TextView position = tip.getContentView().findViewById(R.id.position);
        assertEquals(app.getString(R.string.read_index, 3), position.getText().toString());
    }

    @Test
    public void aBookmarkIsAddedAndDeletedOnTheServerAndInTheDatabase() {
        EBookDirectoryDetailsUI reader = open();
        reader.toPage("pages/a2.html");
        waitUntil(() -> reader.vp.getCurrentItem() == 2);

        // Adding a mark goes through the server and the database: the count becomes 1, the tip
        // reads already_add_mark and the icon turns to the selected mipmap. A second tap reverses
        // all three.
        reader.detailsCollection.performClick();
        waitUntil(() -> marks() == 1);
        assertEquals(app.getString(R.string.already_add_mark), reader.markToastTv.getText().toString());
        assertEquals(R.mipmap.ebook_details_collection_select, shadowOf(reader.detailsCollectionImg.getDrawable()).getCreatedFromResId());

        reader.detailsCollection.performClick();
        waitUntil(() -> marks() == 0);
        assertEquals(app.getString(R.string.already_cancle_mark), reader.markToastTv.getText().toString());
        assertEquals(R.mipmap.ebook_details_collection, shadowOf(reader.detailsCollectionImg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBookmarkTheServerDoesNotKnowStaysWhenDeletingFails() {
        // This mark is written only to the database under id 10105-3, so the server rejects its
        // delete. The server's message is toasted, and the row and the selected icon stay.
        EBookDB.addMark("pages/a3.html", "Letters", "Columns", "101", "10105", "10105-3", URL, "u-1");
        EBookDirectoryDetailsUI reader = open();
        reader.toPage("pages/a3.html");
        waitUntil(() -> reader.vp.getCurrentItem() == 3);

        reader.detailsCollection.performClick();
        waitUntil(() -> "no bookmark with this id".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, marks());
        assertEquals(R.mipmap.ebook_details_collection_select, shadowOf(reader.detailsCollectionImg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTextSizeIsKeptAndPassedToThePages() {
        EBookDirectoryDetailsUI reader = open();
        reader.toPage("pages/a1.html");
        waitUntil(() -> reader.vp.getCurrentItem() == 1);

        // The title bar's right button opens the text size dialog. Setting progress 2 saves 3, and
        // pages 0 to 2 each receive modifyFontSize('3').
        reader.titleClick.onRightClick();
        SeekBar sizes = ShadowDialog.getLatestDialog().findViewById(R.id.ebook_text_size_seekbar);
        assertEquals(1, sizes.getProgress());
        sizes.setProgress(2);

        assertEquals(3, EBookSharedPreferenceUtil.getInt(app, EBookConstants.WEB_TEXT_SIZE));
        for (int page = 0; page < 3; page++) {
            assertEquals("modifyFontSize('3')", shadowOf(reader.stages.get(page).getWebView()).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void eachBridgeCallReachesItsAction() throws Exception {
        EBookDirectoryDetailsUI reader = open();
        // getFontSize reads the saved size and returns it as a string.
        EBookSharedPreferenceUtil.saveInt(app, EBookConstants.WEB_TEXT_SIZE, 3);
        assertEquals("3", bridge(reader).getFontSize());

        onBridgeThread(() -> bridge(reader).jumpLocalUrl("pages/a1.html"));
        waitUntil(() -> reader.vp.getCurrentItem() == 1);
        onBridgeThread(() -> bridge(reader).goNextPage(""));
        waitUntil(() -> reader.vp.getCurrentItem() == 2);

        // The bar is turned on first, so imageViewerShow is seen hiding it.
        reader.stage.getWebView().setShowBar(1);
        onBridgeThread(() -> bridge(reader).imageViewerShow("https://img.example/cat.png"));
        assertFalse(reader.stage.getWebView().getIsShowBar());
        onBridgeThread(() -> bridge(reader).imageViewerHide(""));

        // jumpOutUrl adds the WEBVIEW_FRG fragment with the link as its url data.
        onBridgeThread(() -> bridge(reader).jumpOutUrl("https://img.example/page.html"));
        EBookBaseFragment web = activity.getFragments().get(FrgConstant.WEBVIEW_FRG);
        waitUntil(web::isAdded);
        assertEquals("https://img.example/page.html", web.getData("url"));
    }

    @Test
    public void aTocLinkOpensItsPageWhenTheIssuesRecordIsMissing() throws Exception {
        // The issue's EBookBooks row is deleted so that jumpLocalUrl must move the pager without
        // it.
        SQLite.delete(EBookBooks.class).where(EBookBooks_Table.book_id.eq("10105")).count();
        EBookDirectoryDetailsUI reader = open();

        onBridgeThread(() -> bridge(reader).jumpLocalUrl("pages/a1.html"));
        waitUntil(() -> reader.vp.getCurrentItem() == 1);
    }

    @Test
    public void theTitleBarBackClosesTheReaderAsBackDoes() {
        EBookDirectoryDetailsUI reader = open();
        // The title bar's back removes the reader as the back key does, leaving the store root on
        // top of the stack.
        reader.titleClick.onBackClick();
        idle();

        assertFalse(reader.isAdded());
        assertTrue(FragmentStackManager.peek() instanceof EBookBookStoreListUI);
    }

    @Test
    public void anIssueWithoutTocClosesWithTheErrorMessage() throws Exception {
        // Without toc.json the reader toasts its error and removes itself, while the activity
        // stays open.
        Files.delete(new File(book, "dist/data/toc.json").toPath());
        EBookDirectoryDetailsUI reader = open();

        assertEquals("书文件不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(reader.isAdded());
        assertFalse(activity.isFinishing());
    }

    /**
     * Routes through ToPageUtils with the download URL, catalog title and time, idles so the
     * fragment is added, then returns the instance from the activity's fragment map.
     */
    private EBookDirectoryDetailsUI open() {
        Map<String, String> params = new HashMap<>();
        params.put("download_url", URL);
        params.put(Constants.CATALOG_TITLE, "Harbour Weekly 105");
        params.put(Constants.CATALOG_TIME, "2024.07.05");
        ToPageUtils.to(activity, FrgConstant.DETAILS_UI, params);
        idle();
        return (EBookDirectoryDetailsUI) activity.getFragments().get(FrgConstant.DETAILS_UI);
    }

    private EBookDirectoryDetailsFragment.DirectoryDetailsJS bridge(EBookDirectoryDetailsUI reader) {
        // The bridge is the object registered under the name android on the current stage's web
        // view.
        return (EBookDirectoryDetailsFragment.DirectoryDetailsJS) shadowOf(reader.stage.getWebView()).getJavascriptInterface("android");
    }

    /** The page's script calls the bridge on the web view's own thread. */
    private void onBridgeThread(Runnable call) throws Exception {
        // A failure on the other thread is kept here and rethrown as an AssertionError, so the
        // test fails on it; join waits for the call, and idle then runs what it posted to the main
        // looper.
        Throwable[] failed = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
        idle();
    }

    /** The text of the latest toast, shown with the toast_tip layout (ToastUtil). */
    private String toastTip() {
        TextView content = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        return content.getText().toString();
    }

    /**
     * Counts bookmarks in the database for issue 10105 of source 101 under this URL and user u-1.
     */
    private int marks() {
        return EBookDB.getMarks("101", "10105", URL, "u-1").size();
    }

    private void waitUntil(BooleanSupplier done) {
        waitFor("the reader's state", done);
    }

    /**
     * Files.walk lists each directory before its contents, so every folder exists before its files
     * are written under the same relative path. Each file is read and written as text.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    // the one placeholder the reader reads: the article ids in toc.json
                    Files.writeString(target, Files.readString(file).replace("{{book_id}}", "10105"));
                }
            }
        }
    }
}
