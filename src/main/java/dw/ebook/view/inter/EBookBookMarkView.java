/*
 * Receives the loaded bookmark list, or a load failure without any detail.
 */
package dw.ebook.view.inter;

import dw.ebook.entity.EBookBookMark;

import java.util.List;

public interface EBookBookMarkView extends BaseView {
    void onSuccessGetBookMark(List<EBookBookMark> list);

    void onErrorGetBookMark();
}
