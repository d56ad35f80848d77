/*
 * The store tab's results: the catalogue or its failure, and journal detail returned with the
 * tocId and articleId that were asked for.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.EBookBookStoreListEntity;
import dw.ebook.entity.JournalDetailEntity;

public interface EBookBookStoreListView extends BaseView {
    void onSuccessGetBookStoreList(EBookBookStoreListEntity entity);

    void onErrorGetBookStoreList();

    void onSuccessGetJournalDetail(JournalDetailEntity entity, String tocId, String articleId);

    void onErrorGetJournalDetail();
}
