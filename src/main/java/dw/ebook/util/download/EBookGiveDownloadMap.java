/*
 * Rebuilds the shared App.map from the download records stored for the current UID, keyed by each
 * record's download URL. Each record becomes a DownFIleData holding its status, URL, total size,
 * the folder path from EBookSplicingPath.getPath, and the progress it had when it was last saved.
 */
package dw.ebook.util.download;

import android.text.TextUtils;

import dw.ebook.App;
import dw.ebook.db.EBookDB;
import dw.ebook.entity.DownFIleData;
import dw.ebook.entity.EBookDownload;
import dw.ebook.util.EBookConstants;

import java.util.List;

/*
 * 功能：读取数据库，为map赋值
 * */
public class EBookGiveDownloadMap {

    //为map赋值
    public static void giveDownloadMap() {
        List<EBookDownload> downloadList = EBookDB.getDownloads(EBookConstants.UID);
        for (int i = 0; i < downloadList.size(); i++) {
            DownFIleData downFIleData = new DownFIleData();  //每一个下载数据的封装类
            downFIleData.setMessage(downloadList.get(i).status);
            downFIleData.setUrl(downloadList.get(i).download_url);  //下载路径
            downFIleData.setTotal(downloadList.get(i).file_size);  //文件总大小
            String path = EBookSplicingPath.getPath(downloadList.get(i).is_trial_reading,
                    downloadList.get(i).source_id, downloadList.get(i).book_id);
            downFIleData.setDownpath(path);                             //下载存放路径
            if (!TextUtils.isEmpty(downloadList.get(i).finish_size) && !TextUtils.isEmpty(downloadList.get(i).file_size)) {
                // Progress is finish_size divided by file_size as a whole percent, cut down by the
                // int cast; for example "250" of "1000" gives 25. It is skipped when either string
                // is empty, so progress keeps its default, and a non-numeric string throws
                // NumberFormatException.
                downFIleData.setProgress((int) (Double.valueOf(downloadList.get(i).finish_size) / Double.valueOf(downloadList.get(i).file_size) * 100));//下载进度继承之前的状态而不是设为0
            }
            // Records that share a URL overwrite one another here, so the last one in the list
            // wins.
            App.map.put(downloadList.get(i).download_url, downFIleData);
        }
    }
}
