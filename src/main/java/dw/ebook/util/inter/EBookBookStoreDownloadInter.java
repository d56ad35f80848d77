/*
 * Callback for a bookstore download click, with position, an id and URL.
 */
package dw.ebook.util.inter;

//书城点击下载按钮回调接口
public interface EBookBookStoreDownloadInter {
    void onDownloadClick(int position, int id, String url);
}
