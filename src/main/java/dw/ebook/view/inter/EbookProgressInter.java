package dw.ebook.view.inter;

/**
 * What a download button (EbookProgressHk) hands to its list: an EBookConstants.ITEM_* action,
 * and a read request with its action and unpacked path.
 */
public interface EbookProgressInter {
    void send(String action);

    void sendRead(String action, String path);
}
