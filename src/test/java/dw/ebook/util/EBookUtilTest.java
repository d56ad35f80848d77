/*
 * Calls EBookDateUtils' getTimes3 and getTimes4 on old dates, and EbookDeleteFile on a real folder
 * under the app's files directory.
 */
package dw.ebook.util;

import static dw.ebook.EBookStart.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-book's date texts and its folder delete. */
@RunWith(RobolectricTestRunner.class)
public class EBookUtilTest {

    @Test
    public void datesBefore2001AndBefore1970KeepTheirDay() {
        // getTimes3 keeps the dashed form, while getTimes4 turns "1969-07-20" into "1969.07.20";
        // the day is unchanged in both.
        assertEquals("1999-12-31", EBookDateUtils.getTimes3("1999-12-31"));
        assertEquals("1969.07.20", EBookDateUtils.getTimes4("1969-07-20"));
    }

    @Test
    public void aFolderPathEndingInASeparatorIsDeleted() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ebook/1/111");
        // A nested dist/data folder makes the delete clear a non-empty tree.
        new File(folder, "dist/data").mkdirs();
        EbookDeleteFile.getInstance().deleteFileZip("https://files.example/ebook/demo.zip", folder.getPath() + File.separator);
        // The delete finishes asynchronously, so the test waits until both the folder and the same
        // path with "news" appended are gone.
        waitFor("the folder and its renamed copy gone", () -> !folder.exists() && !new File(folder.getPath() + "news").exists());
    }
}
