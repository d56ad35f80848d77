/*
 * Builds a book's download folder as APP_DOWN_PATH/ebook/<flag>/<source_id>/<book_id>/, where flag
 * is "0" or "1"; any other is_trial_reading value, null included, yields just
 * APP_DOWN_PATH/ebook/.
 */
package dw.ebook.util.download;

import dw.ebook.util.EBookConstants;

/*
 * 功能：拼接下载路径
 * */
public class EBookSplicingPath {

    //下载路径
    public static String getPath(String is_trial_reading, String source_id, String book_id) {
        String path = EBookConstants.APP_DOWN_PATH + "/ebook/";
        if ("0".equals(is_trial_reading)) {
            path = path + "0/" + source_id + "/" + book_id + "/";
        } else if ("1".equals(is_trial_reading)) {
            path = path + "1/" + source_id + "/" + book_id + "/";
        }
        return path;
    }
}
