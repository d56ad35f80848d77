/*
 * Queries and writes download rows kept under an empty uid, which marks trial copies that are not
 * tied to one user. saveDownload picks the uid to replace under from is_trial_reading.
 * deleteAllDownload clears both a user's rows and the empty-uid rows.
 */
package dw.ebook.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import dw.ebook.entity.EBookDownload;
import dw.ebook.entity.EBookDownload_Table;

import java.util.List;

public class EBookDownloadDBHelper {


    /*********
     *
     *
     * EBookDownload
     */
    //查看本地数据库是否试读数据在     download_url
    public static boolean isFreeHasDown(String download_url) {
        // Gives true only for a row with is_trial_reading "0" stored under the empty uid for this
        // URL. A null or empty result gives false.
        List<EBookDownload> eBookDownloads = SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.download_url.eq(download_url))
                .and(EBookDownload_Table.is_trial_reading.eq("0"))
                .and(EBookDownload_Table.uid.eq(""))
                .queryList();

        return eBookDownloads != null && eBookDownloads.size() > 0;
    }

    //试读列表
    public static List<EBookDownload> getFreeDownloadsFindURL(String download_url) {
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.download_url.eq(download_url))
                .and(EBookDownload_Table.uid.eq(""))
                .queryList();
    }

    //试读列表
    public static List<EBookDownload> getFreeDownloads(long min, long max) {
        // Uses the same half-open range as EBookDB.getDownloads(uid, min, max): min inclusive, max
        // exclusive, with empty-uid rows only.
        return SQLite.select()
                .from(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(""))
                .and(EBookDownload_Table.publish_timestamp.greaterThanOrEq(min))
                .and(EBookDownload_Table.publish_timestamp.lessThan(max))
                .orderBy(EBookDownload_Table.read_timestamp, false)
                .orderBy(EBookDownload_Table.publish_timestamp, false)
                .queryList();
    }

    public static void saveDownload(EBookDownload eBookDownload) {

        if (eBookDownload == null)
            return;
        // When is_trial_reading is "0", old rows are deleted under the empty uid; otherwise they
        // are deleted under the row's own uid. For example, a trial item carrying uid u7 deletes
        // rows with uid "" and its URL. The object itself is saved with whatever uid it carries;
        // only the delete uses the empty one.
        String uid = "0".equals(eBookDownload.is_trial_reading) ? "":eBookDownload.uid;
        SQLite.delete(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .and(EBookDownload_Table.download_url.eq(eBookDownload.download_url))
                .count();

        FlowManager.getModelAdapter(EBookDownload.class).save(eBookDownload);
    }


    public static void deleteAllDownload(String uid) {
          // The or() widens the delete to empty-uid rows, so trial copies are removed together
          // with the user's own rows.
          SQLite.delete(EBookDownload.class)
                .where(EBookDownload_Table.uid.eq(uid))
                .or(EBookDownload_Table.uid.eq(""))
                .count();
    }
}
