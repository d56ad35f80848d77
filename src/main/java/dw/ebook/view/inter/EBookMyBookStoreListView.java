/*
 * Receives the books for the adapter plus an allCount flag.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.EBookBooks;

import java.util.List;

public interface EBookMyBookStoreListView extends BaseView {
    void setAdapter(List<EBookBooks> books, boolean allCount);
}
