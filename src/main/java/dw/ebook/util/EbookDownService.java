package dw.ebook.util;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import dw.ebook.entity.DownFIleData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads book zips with FileDownloader and posts each stage on EventBus as a DownFIleData JSON
 * string: PENDING, CONNECTED, PROGRESS, PAUSED, COMPLETED (the zip is downloaded) and ERROR. A
 * downloaded zip is then unpacked into dirPath + its file name without ".zip", and ZIP_FINISH (with
 * unpath, the folder the reader opens) or ZIP_ERROR is posted. Database rows are written by the
 * subscribers, not here.
 */
public class EbookDownService {
    private static EbookDownService singleton;

    /** Download id of each URL started in this process, so it can be paused by URL. */
    private Map<String, Integer> taskIds = new HashMap<>();

    private EbookDownService() {
    }

    public static EbookDownService getInstance() {
        if (singleton == null) {
            singleton = new EbookDownService();
        }
        return singleton;
    }

    /**
     * The zip is saved as dirPath + the last segment of the URL.
     */
    public void startDownload(String url, String dirPath) {
        int id = FileDownloader.getImpl().create(url)
                .setPath(dirPath + fileName(url), false)
                .setTag(dirPath)
                .setListener(listener)
                .start();
        taskIds.put(url, id);
    }

    public void pauseDownload(String url) {
        Integer id = taskIds.get(url);
        if (id != null) {
            FileDownloader.getImpl().pause(id);
        }
    }

    /**
     * urls and dirPaths are paired by index; FileDownloader goes on from what was already saved.
     */
    public void restartDownload(List<String> urls, List<String> dirPaths) {
        for (int i = 0; i < urls.size(); i++) {
            startDownload(urls.get(i), dirPaths.get(i));
        }
    }

    private static String fileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private FileDownloadLargeFileListener listener = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            post(task, EBookConstants.PENDING, soFarBytes, totalBytes, null);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
            post(task, EBookConstants.CONNECTED, soFarBytes, totalBytes, null);
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            post(task, EBookConstants.PROGRESS, soFarBytes, totalBytes, null);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            post(task, EBookConstants.PAUSED, soFarBytes, totalBytes, null);
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            final long size = new File(task.getTargetFilePath()).length();
            post(task, EBookConstants.COMPLETED, size, size, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String zipName = fileName(task.getUrl());
                    String unpath = task.getTag() + zipName.substring(0, zipName.length() - 4);
                    if (unzip(task.getTargetFilePath(), unpath)) {
                        post(task, EBookConstants.ZIP_FINISH, size, size, unpath);
                    } else {
                        post(task, EBookConstants.ZIP_ERROR, size, size, null);
                    }
                }
            }).start();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            post(task, EBookConstants.ERROR, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(), null);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // the same download is already running; its own events go on
        }
    };

    private void post(BaseDownloadTask task, String message, long soFarBytes, long totalBytes, String unpath) {
        DownFIleData downFIleData = new DownFIleData();
        downFIleData.setUrl(task.getUrl());
        downFIleData.setMessage(message);
        downFIleData.setSoFarBytes(String.valueOf(soFarBytes));
        downFIleData.setTotal(String.valueOf(totalBytes));
        downFIleData.setProgress(totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0);
        downFIleData.setDownpath((String) task.getTag());
        downFIleData.setUnpath(unpath);
        EventBus.getDefault().post(new Gson().toJson(downFIleData));
    }

    private static boolean unzip(String zipPath, String folder) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return new File(folder).isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
