/*
 * Test screen for downloads. On creation it registers with EventBus, sets up FileDownloader and
 * creates an ebook folder on external storage. The button creates a nested folder and starts a
 * download of a fixed URL into it through EbookDownService. String events posted on the bus are
 * logged on the main thread, and the registration is removed in onDestroy.
 */
package dw.ebook.view.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.FileDownloader;

import dw.ebook.R;
import dw.ebook.util.EbookDownService;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private Button button;
    /**
     * Computed when the activity object is constructed, from the external storage root.
     */
    private String path = Environment.getExternalStorageDirectory().getPath() + "/ebook/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // EventBus requires at least one @Subscribe method, which Event provides; the unregister
        // in onDestroy drops the bus's reference to this activity.
        EventBus.getDefault().register(this);
        initConfig();
        createFile(path);

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/ebook/";
                // Has the same <flag>/<source_id>/<book_id>/ shape that EBookSplicingPath builds
                // under its own base.
                String downPath = path + "1/111/2222/";
                // "1", "111" and "2222" are created under ebook/ as needed.
                createFile(downPath);
                // The download targets the folder made just above, and since the URL is fixed,
                // every click requests the same file.
                EbookDownService.getInstance().startDownload("https://files.example/ebook/demo.zip",downPath);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String url) {
        Log.i("ebook", url);
    }

    /**
     * Called in onCreate before the button listener is set, so setup precedes any download started
     * from this screen.
     */
    public void initConfig() {
        //初始化FileDownloader, 必须.建议在Application#onCreate()中调用
        FileDownloader.setupOnApplicationOnCreate(getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
     * 创建文件或文件夹
     * @param path
     * */
    public void createFile(String path) {
        File file = new File(path);
        // A dot anywhere in the path, even in a folder name, makes it a file; a folder is made
        // with its missing parents. The messages print whether or not creation succeeded.
        int dotIndex = path.indexOf(".");  //判断字符串有没有"."，存在则为文件
        if (dotIndex != -1) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println(getString(R.string.create_file));
        } else {
            file.mkdirs();
            System.out.println(getString(R.string.create_folder));
        }
    }
}
