/*
 * Presenter calls for a catalogue and article page: a Context, toast and error text, the
 * catalogue, the web content from a base URL with its article entries, bookmark state and
 * messages, and close.
 */
package dw.ebook.view.inter;

import android.content.Context;

import dw.ebook.entity.CatalogInfo;
import dw.ebook.entity.EBookArticleIntoEntity;

import java.util.List;

public interface EBookDirectoryDetailsView extends BaseView {
    Context getContext();

    void showToast(String text);

    void showErrorMsg(String msg);

    void initCatalogInfo(CatalogInfo catalogInfo);

    void initWEB(String baseUrl, List<EBookArticleIntoEntity> intoEntities, String articleId);

    void setXMLJson(String articleId);

    void isMark(boolean flag);

    void clickMark(boolean isMark);

    void addMarkMessage(boolean isAdd);

    void close();
}
