/*
 * Checks that the button on MainActivity downloads an archive and unpacks it into a fixed folder
 * under external storage. The test starts the server itself, registers disk space for external
 * storage, clicks, then polls until the unpacked index page exists.
 */
package dw.ebook.view.activity;

import static dw.ebook.EBookStart.downloadService;
import static dw.ebook.EBookStart.poll;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import dw.ebook.R;
import dw.ebook.ServerStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theButtonDownloadsTheDemoIssueIntoItsFolder() throws Exception {
        ServerStandIn.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "ebook/1/111/2222");
        // Any StatFs query for the external storage root now finds 1000 total, free and available
        // blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.button).performClick();

        File page = new File(dir, "demo/dist/index.html");
        // FileDownloader asks for its service, and its callbacks come through the main looper
        poll(30000, 50, () -> {
            downloadService();
            return page.isFile();
        });
        // Both the archive and its unpacked page are asserted, so the zip stays in the folder
        // after unpacking.
        assertTrue(new File(dir, "demo.zip").isFile());
        assertTrue(page.isFile());
    }
}
