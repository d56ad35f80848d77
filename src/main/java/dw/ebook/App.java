package dw.ebook;

import dw.ebook.entity.DownFIleData;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of the latest known download state, keyed by download URL. Filled from the
 * database by EBookGiveDownloadMap and updated by the download buttons.
 */
public class App {
    public static Map<String, DownFIleData> map = new HashMap<>();
}
