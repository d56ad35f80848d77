/*
 * Callback for a download click in the all-books list, with item position and URL.
 */
package dw.ebook.util.inter;

//所有书籍列表点击下载按钮回调接口
public interface EBookAllBooksDownloadInter {
    void onDownloadClick(int position, String url);
}
