/*
 * Runs static DBFlow queries over three local tables: book records, downloaded items and
 * bookmarks. Most saves replace rather than update. saveBook, saveBooks and saveDownloads first
 * delete any row with the same key pair and then save: book_id plus source_id for books, uid plus
 * download_url for downloads. Download lists put the most recently read first, then the newest
 * publish time. getDownloads(uid) also returns rows whose uid is empty, which
 * EBookDownloadDBHelper uses for trial downloads.
 */
package dw.ebook.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import dw.ebook.entity.EBookBookMark;
import dw.ebook.entity.EBookBookMark_Table;
import dw.ebook.entity.EBookBooks;
import dw.ebook.entity.EBookBooks_Table;
import dw.ebook.entity.EBookDownload;
import dw.ebook.entity.EBookDownload_Table;

import java.util.List;

public class EBookDB {
    /*
     *  EBookBooks
     *
     *
     * */


    public static List<EBookBooks> getBooks() {


        // where() is given no condition, so this reads the whole table, as getBook() does.
        return SQLite.select()
                .from(EBookBooks.class)
                .where()
                .queryList();
    }

    public static EBookBooks getBook(String source_id, String book_id) {


        // Looks up by the same book_id and source_id pair that saveBook deletes by; querySingle
        // gives null when nothing matches.
        return SQLite.select()
                .from(EBookBooks.class)
                .where(EBookBooks_Table.book_id.eq(book_id))
                .and(EBookBooks_Table.source_id.eq(source_id))
                .querySingle();
    }

    public static List<EBookBooks> getBook() {

        return SQLite.select()
                .from(EBookBooks.class)
                .queryList();
    }


    public static void saveBook(EBookBooks eBookBooks) {

        if (eBookBooks == null)
            return;

        // count() is what executes the DELETE; without a terminal call the statement would only be
        // built. Deleting the pair first makes the save act as a replace. For example, saving
        // book_id b1 with source_id s1 twice leaves one row for that pair.
        SQLite.delete(EBookBooks.class)
                .where(EBookBooks_Table.book_id.eq(eBookBooks.book_id))
                .and(EBookBooks_Table.source_id.eq(eBookBooks.source_id))
                .count();

        FlowManager.getModelAdapter(EBookBooks.class).save(eBookBooks);
    }

    public static void addBook(EBookBooks eBookBooks) {

        if (eBookBooks == null)
            return;

        // This is a plain insert with no prior delete, unlike saveBook. Any exception is caught
        // here, so the caller gets no signal that the write failed.
        try {
            eBookBooks.insert();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public static void saveBooks(List<EBookBooks> eBookBooks) {

        // A null or empty list is a no-op. Otherwise one DELETE runs per item, and the whole list
        // is then written in a single saveAll call.
        if (eBookBooks == null || eBookBooks.size() == 0)
            return;
        for (EBookBooks b : eBookBooks) {
            SQLite.delete(EBookBooks.class)
                    .where(EBookBooks_Table.book_id.eq(b.book_id))
                    .and(EBookBooks_Table.source_id.eq(b.source_id))
                    .count();
        }
        FlowManager.getModelAdapter(EBookBooks.class).saveAll(eBookBooks);
    }


    /*
     *  EBookDownload    addDownloads
     *
     *
     * */

    public static List<EBookDownload> getDownloads(String uid) {
        // Returns the user's rows plus rows with an empty uid, the trial copies. orderBy with
        // false sorts descending, so the most recently read row comes first and ties go to the
        // newer publish_timestamp.
        return SQLite.select()
                .from(EBookDownload.class)
                .as("Download")
                .where(EBookDownload_Table.uid.eq(uid))
                .or(EBookDownload_Table.uid.eq(""))
                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    public static List<EBookDownload> getDownloads() {
        // Returns every download row for every uid, in the same order as getDownloads(uid).
        return SQLite.select()
                .from(EBookDownload.class)
                .as("Download")
                .where()
                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    /**
     * Gives this download row its book's current URL.
     */
    public static void updateDownloadsUrl(EBookDownload eBookDownload, String download_url) {
        // The passed object is changed in place, so the caller's copy also carries the new URL
        // after save().
        eBookDownload.download_url = download_url;
        eBookDownload.save();
    }

    /**
     * Does nothing when no row matches source_id, book_id and uid.
     */
    public static void updateDownloadsTime(String source_id, String book_id, long publish_timestamp, String uid) {

        // All three keys must match. querySingle yields one row, so only that row gets the new
        // time. A new publish_timestamp also moves the row within the range query
        // getDownloads(uid, min, max) and within the list order.
        EBookDownload eBookDownload = SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.source_id.eq(source_id))
                .and(EBookDownload_Table.book_id.eq(book_id))
                .and(EBookDownload_Table.uid.eq(uid))
                .querySingle();

        if (eBookDownload == null)
            return;
        eBookDownload.publish_timestamp = publish_timestamp;
        eBookDownload.save();

    }


    public static List<EBookDownload> test(String uid) {
        // The uid argument is not used in the query. Every row is returned, with no ordering.
        return SQLite.select()
                .from(EBookDownload.class)
                .as("Download")
                .queryList();
    }


    public static EBookDownload getDownload(String uid, String download_url) {
        // Uses the uid and download_url pair that saveDownloads and deleteDownload treat as the
        // key; the result is null when no row matches.
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.download_url.eq(download_url))
                .and(EBookDownload_Table.uid.eq(uid))
                .querySingle();
    }


    public static List<EBookDownload> getDownloads(String uid, long min, long max) {
        // The range is half-open: min is inclusive and max is exclusive. For example, min 100 and
        // max 200 match timestamps 100 through 199, so ranges [0,100) and [100,200) never overlap.
        // Rows with an empty uid are not included here.
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .and(EBookDownload_Table.publish_timestamp.greaterThanOrEq(min))
                .and(EBookDownload_Table.publish_timestamp.lessThan(max))
                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    public static List<EBookDownload> getDownloads(String uid, String status) {
        // status must match exactly as a string.
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .and(EBookDownload_Table.status.eq(status))

                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    public static List<EBookDownload> getDownloadsFindURL(String uid, String download_url) {
        // This is the list form of getDownload, returning every row stored under the uid and URL
        // pair.
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.download_url.eq(download_url))
                .and(EBookDownload_Table.uid.eq(uid))

                .queryList();
    }

    public static List<EBookDownload> getDownloads(String uid, String source_id, String book_id) {
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .and(EBookDownload_Table.source_id.eq(source_id))
                .and(EBookDownload_Table.book_id.eq(book_id))

                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    public static void deleteDownload(String uid, String download_url) {
        // count() runs the DELETE for this single uid and URL pair.
        SQLite.delete(EBookDownload.class)
                .where(EBookDownload_Table.download_url.eq(download_url))
                .and(EBookDownload_Table.uid.eq(uid))
                .count();
    }

    public static void deleteDownloads(String uid, String source_id, String book_id) {
        // Removes every downloaded copy of one book for this user, whatever its URL.
        SQLite.delete(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .and(EBookDownload_Table.source_id.eq(source_id))
                .and(EBookDownload_Table.book_id.eq(book_id))
                .count();
    }

    public static void saveDownloads(List<EBookDownload> eBookDownload) {

        if (eBookDownload == null || eBookDownload.size() == 0)
            return;
        for (EBookDownload b : eBookDownload) {
            // Each row is deleted under its own uid. EBookDownloadDBHelper.saveDownload instead
            // deletes trial rows under the empty uid.
            SQLite.delete(EBookDownload.class)
                    .where(EBookDownload_Table.uid.eq(b.uid))
                    .and(EBookDownload_Table.download_url.eq(b.download_url))
                    .count();
        }

        FlowManager.getModelAdapter(EBookDownload.class).saveAll(eBookDownload);
    }

    public static void addDownloads(List<EBookDownload> eBookDownload) {

        if (eBookDownload == null || eBookDownload.size() == 0)
            return;
        for (EBookDownload b : eBookDownload) {
            addDownload(b);
        }
    }

    public static void addDownload(EBookDownload eBookDownload) {
    }


    /*
     *  EBookBookMark
     *
     *
     * */

    public static void addMark(String relative_path, String article_title, String nav_title, String source_id, String book_id, String article_id, String download_url, String uid) {
        // Builds a new mark from the arguments and saves it. No delete runs first, unlike
        // saveBook.
        EBookBookMark eBookBookMark = new EBookBookMark();
        eBookBookMark.source_id = source_id;
        eBookBookMark.book_id = book_id;
        eBookBookMark.article_id = article_id;
        eBookBookMark.relative_path = relative_path;
        eBookBookMark.article_title = article_title;
        eBookBookMark.download_url = download_url;
        eBookBookMark.uid = uid;
        eBookBookMark.nav_title = nav_title;

        FlowManager.getModelAdapter(EBookBookMark.class).save(eBookBookMark);
    }

    public static void deleteMark(String relative_path, String source_id, String book_id, String article_id, String download_url, String uid) {

        // Matches six fields exactly, including relative_path, so only the mark at that position
        // is removed; article_title and nav_title play no part in the match.
        SQLite.delete(EBookBookMark.class)
                .where(EBookBookMark_Table.source_id.eq(source_id))
                .and(EBookBookMark_Table.book_id.eq(book_id))
                .and(EBookBookMark_Table.article_id.eq(article_id))
                .and(EBookBookMark_Table.download_url.eq(download_url))
                .and(EBookBookMark_Table.uid.eq(uid))
                .and(EBookBookMark_Table.relative_path.eq(relative_path))
                .count();
    }


    public static List<EBookBookMark> getMarks(String source_id, String book_id, String download_url, String uid) {
        // Returns the marks for one downloaded copy of a book for one user, across all its
        // articles, with no ordering.
        return SQLite.select()
                .from(EBookBookMark.class)
                .where(EBookBookMark_Table.source_id.eq(source_id))
                .and(EBookBookMark_Table.book_id.eq(book_id))
                .and(EBookBookMark_Table.download_url.eq(download_url))
                .and(EBookBookMark_Table.uid.eq(uid))
                .queryList();
    }

}
