/*
 * Records a download-button click in the database. It reuses the stored record for the uid and URL
 * when one exists, or starts a new one with empty sizes. It then stamps the book fields, PROGRESS
 * status and the click time, and saves the record through EBookDownloadDBHelper.
 */
package dw.ebook.util.download;

import android.util.Log;

import dw.ebook.db.EBookDB;
import dw.ebook.db.EBookDownloadDBHelper;
import dw.ebook.entity.EBookDownload;
import dw.ebook.util.EBookConstants;

/**
 * 点击下载按钮数据库存储信息
 */
public class EbookDownloadClickSave {

    //点击下载按钮数据库存储信息
    public static void saveDownloadClick(String download_url, String source_id, String book_id, String is_trial_reading) {
        try {
            EBookDownload ebook = new EBookDownload();
            // The uid decides which record is looked up: empty when is_trial_reading is "0",
            // otherwise the current UID.
            String uid = "";
            //若is_trial_reading为"0"，uid存空
            if ("0".equals(is_trial_reading)) {
                uid = "";
                ebook.uid = uid;
            } else {
                uid = EBookConstants.UID;
                ebook.uid = uid;
            }

            //判断之前是否已经有下载记录
            if (EBookDB.getDownload(uid, download_url) != null) {
                //若已经有下载记录，则继承下载状态
                ebook = EBookDB.getDownload(uid, download_url);
            } else {
                //若无下载记录，则大小置空
                ebook.file_size = "";
                ebook.finish_size = "";
            }
            //阅读信息
            ebook.source_id = source_id;
            // These fields overwrite both a stored record and a new one, while file_size and
            // finish_size keep their stored values, which EBookGiveDownloadMap later uses to
            // restore progress.
            ebook.book_id = book_id;
            ebook.status = EBookConstants.PROGRESS;
            ebook.is_trial_reading = is_trial_reading;
            ebook.download_url = download_url;
            // Milliseconds since the epoch, stored as a decimal string.
            ebook.add_download_timestamp = String.valueOf(System.currentTimeMillis());    //下载时间
            //存入数据库
            EBookDownloadDBHelper.saveDownload(ebook);
        } catch (Exception e) {
            // Any failure during lookup or save is only logged, so the click goes unrecorded and
            // the caller is not told.
            Log.i("onesss", e.toString());
            Log.i("onesss", e.toString());
        }
    }
}
