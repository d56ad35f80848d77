/*
 * Checks the e-book database helpers against a Robolectric SQLite database that DBFlow opens in
 * each test. The download rows depend on the global EBookConstants.UID at save time. The tests
 * also cover saving the same book twice, incrementing subscriptions, and upgrading a hand-made
 * version-1 file to version 3.
 */
package dw.ebook.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookDownload;
import dw.ebook.entity.EBookSource;
import dw.ebook.util.EBookChangeModel;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.download.EbookDownloadClickSave;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EBookDBTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void open() {
        // Each test calls this first; without it the helpers have no database to use.
        FlowManager.init(new FlowConfig.Builder(app).build());
    }

    @Test
    public void downloadsAreKeptOnePerUidAndUrlWithTrialRowsUnderTheEmptyUid() {
        open();
        // saveDownloadClick reads the global UID, so it is set before each save and restored
        // afterwards so later tests see the old value.
        String uid = EBookConstants.UID;
        EBookConstants.UID = "u2";
        EbookDownloadClickSave.saveDownloadClick("https://f/2.zip", "101", "2", "1");
        EBookConstants.UID = "u1";
        EbookDownloadClickSave.saveDownloadClick("https://f/1-free.zip", "101", "1", "0");
        // Saving the same free URL twice still leaves one row, which the size check on the next
        // lines confirms.
        EbookDownloadClickSave.saveDownloadClick("https://f/1-free.zip", "101", "1", "0");
        EbookDownloadClickSave.saveDownloadClick("https://f/2.zip", "101", "2", "1");
        EBookConstants.UID = uid;

        assertTrue(EBookDownloadDBHelper.isFreeHasDown("https://f/1-free.zip"));
        assertEquals(1, EBookDownloadDBHelper.getFreeDownloadsFindURL("https://f/1-free.zip").size());
        // The paid "2.zip" download is not kept under the empty uid, unlike the free one.
        assertNull(EBookDB.getDownload("", "https://f/2.zip"));
        // Book "9" has no row, so this call changes nothing and throws nothing.
        EBookDB.updateDownloadsTime("101", "9", 77, "u1"); // no such row: nothing to update
        EBookDB.updateDownloadsTime("101", "2", 77, "u1");
        List<EBookDownload> mine = EBookDB.getDownloads("u1");
        assertEquals(2, mine.size());
        // The first of u1's two rows is the "2.zip" row, now carrying timestamp 77.
        assertEquals(77, mine.get(0).publish_timestamp);
        assertEquals("https://f/2.zip", mine.get(0).download_url);
        assertEquals(1, EBookDB.getDownloadsFindURL("u1", "https://f/2.zip").size());

        EBookDB.deleteDownload("u1", "https://f/2.zip");
        assertNull(EBookDB.getDownload("u1", "https://f/2.zip"));
        // Deleting for "u3", which has no rows, still clears the trial row under the empty uid,
        // while u2's row stays.
        EBookDownloadDBHelper.deleteAllDownload("u3");
        assertFalse(EBookDownloadDBHelper.isFreeHasDown("https://f/1-free.zip"));
        assertEquals(1, EBookDB.getDownloads("u2").size());
    }

    @Test
    public void aBookFromTheBooksReplyIsSavedOncePerSourceAndBook() {
        open();
        // Gson parses a reply with one book, and modelA2B copies it into an EBookBooks row.
        EBookAllBooksListEntity reply = new Gson().fromJson("{\"code\":\"E0000\",\"data\":[{\"source_id\":\"101\",\"book_id\":\"7\","
                + "\"book_name\":\"Issue 7\",\"auth_download_url\":\"https://f/7.zip\"}]}", EBookAllBooksListEntity.class);
        EBookBooks book = EBookChangeModel.modelA2B(reply.getData().get(0), EBookBooks.class);
        EBookDB.saveBook(book);
        book.book_name = "Issue 7, again";
        // The second save uses the same source and book ids, so it replaces the row rather than
        // adding one.
        EBookDB.saveBook(book);

        assertEquals("Issue 7, again", EBookDB.getBook("101", "7").book_name);
        assertEquals("https://f/7.zip", EBookDB.getBook("101", "7").auth_download_url);
        assertNull(EBookDB.getBook("101", "8"));
        assertEquals(1, EBookDB.getBooks().size());
    }

    @Test
    public void aSubscriptionIsRecordedOnItsSource() {
        open();
        EBookSourceDBHelper.updateIsSubscribe("102");
        // Each call adds one, so two calls on a new source give 2.
        EBookSourceDBHelper.updateIsSubscribe("102");
        assertEquals(2, EBookSourceDBHelper.getIsSubscribe("102"));
        assertEquals(1, EBookSourceDBHelper.getSources().size());
    }

    @Test
    public void aVersionOneDatabaseIsMigratedToThree() {
        // A version-1 file is written before DBFlow opens it, so open() must upgrade it; it has
        // only the t_id and source_id columns.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("EBOOKDB.db"), null);
        v1.execSQL("CREATE TABLE `EBookSource`(`t_id` INTEGER PRIMARY KEY AUTOINCREMENT, `source_id` TEXT)");
        v1.execSQL("INSERT INTO `EBookSource`(`source_id`) VALUES ('100')");
        v1.setVersion(1);
        v1.close();

        open();
        assertTrue(EBookSourceDBHelper.isExist("100"));
        EBookSource source = new EBookSource();
        source.source_id = "101";
        source.is_trial = true;
        source.is_subscribe = 3;
        // The source list replaces what was stored, so source "100" no longer exists afterwards.
        EBookSourceDBHelper.updateSource(Arrays.asList(source));
        assertTrue(EBookSourceDBHelper.getIsTrial("101"));
        assertEquals(3, EBookSourceDBHelper.getIsSubscribe("101"));
        assertFalse(EBookSourceDBHelper.isExist("100"));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("EBOOKDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The upgrade leaves the file at version 3 with four tables whose names start with
        // "EBook".
        assertEquals(3, db.getVersion());
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'EBook%'", null);
        assertEquals(4, tables.getCount());
        tables.close();
        db.close();
    }
}
