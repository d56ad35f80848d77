/*
 * Generic callback carrying either a typed result or failure text.
 */
package dw.ebook.presenter.callback;

public interface DwCallback<T> {

    void onSuccess(T t);
    void onFailure(String msg);
}
