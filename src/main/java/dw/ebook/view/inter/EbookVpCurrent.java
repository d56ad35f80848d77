package dw.ebook.view.inter;

/**
 * 标记接口
 */
public interface EbookVpCurrent {
}
