/*
 * Holds shared keys for catalog title and time, plus a demo debug flag.
 */
package dw.ebook.constants;

public class Constants {
    public static String CATALOG_TITLE = "catalog_title";
    public static String CATALOG_TIME = "catalog_time";
    public static boolean DEMO_DEBUG = false;
}
