package dw.ebook.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Started when the e-book root screen opens; when the user closes the app's task it stops the
 * running downloads and itself.
 */
public class EBookCheckExitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        FileDownloader.getImpl().pauseAll();
        stopSelf();
    }
}
