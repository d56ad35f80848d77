/*
 * Sends reading analytics for the article and table-of-contents screens. Unlike the other helpers,
 * each method uses the three-argument sendDataTracking overload with "ejournals_reading" ahead of
 * the event name and a fresh map of the page's identifiers. The page number and ids are passed as
 * strings and stored unchanged. One lazily created shared instance serves all callers.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class ReaderDataHelper {


    /**
     * Stays null until the first getInstance call.
     */
    public static ReaderDataHelper instance;

    private ReaderDataHelper() {}

    /**
     * Creates the instance on first call and returns the same object after that.
     */
    public static ReaderDataHelper getInstance() {
        if (instance == null) {
            instance = new ReaderDataHelper();
        }
        return instance;
    }


    //文章页
    public void pageView(String seriesname, String bookId, String articleId, String pageNum){
        // Sends "view" for the article screen with series, book, article and page number.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "article");
        params.put("series_name", seriesname);
        params.put("book_id", bookId);
        params.put("article_id", articleId);
        params.put("page_num", pageNum);
        SendMessage.getInstance().sendDataTracking("ejournals_reading", "view", params);
    }


    //查看文章底部 参数有 seriesname，bookId，articleId，pageNum
    public void viewBottom(String seriesname, String bookId, String articleId, String pageNum){
        // Same fields as pageView, but the event name is "reach_article_bottom", so each call
        // reports one arrival at an article's end.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "article");
        params.put("series_name", seriesname);
        params.put("book_id", bookId);
        params.put("article_id", articleId);
        params.put("page_num", pageNum);
        SendMessage.getInstance().sendDataTracking("ejournals_reading", "reach_article_bottom", params);
    }

    //查看目录
    public void viewTable(String seriesname, String bookId){
        // The table of contents is per book, so only series and book id are sent, with no article
        // or page.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "table_of_content");
        params.put("series_name", seriesname);
        params.put("book_id", bookId);
        SendMessage.getInstance().sendDataTracking("ejournals_reading", "view", params);
    }

    //进入目录后，点击目录中的文章
    public void clickTableNode(String seriesname, String bookId, String articleId, String pageNum){
        // Records a "click" on an article entry, with button "article" and that entry's article id
        // and page.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "table_of_content");
        params.put("button", "article");
        params.put("series_name", seriesname);
        params.put("book_id", bookId);
        params.put("article_id", articleId);
        params.put("page_id", pageNum);
        SendMessage.getInstance().sendDataTracking("ejournals_reading", "click", params);
    }
    //文章页点击书签按钮
    public void clickBookmark(String state, String seriesname, String bookId, String articleId, String pageNum){
        // The "button" value is whatever state string the caller passes, so the receiver learns
        // the bookmark action from that value alone.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "article");
        params.put("button", state);
        params.put("series_name", seriesname);
        params.put("book_id", bookId);
        params.put("article_id", articleId);
        params.put("page_num", pageNum);
        SendMessage.getInstance().sendDataTracking("ejournals_reading", "click", params);
    }

}
