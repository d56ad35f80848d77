/*
 * Presenter callbacks for the all-books page: loading and empty states, and the outcome of the
 * full and the filtered list load.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.EBookAllBooksListEntity;

public interface EBookAllBooksListView extends BaseView {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void onSuccessGetAllBooksList(EBookAllBooksListEntity result);

    void onErrorGetAllBooksList();

    void onSuccessFilterData(EBookAllBooksListEntity result);

    void onErrorFilterData();
}
