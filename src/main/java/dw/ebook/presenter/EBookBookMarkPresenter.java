/*
 * Asks EBookDwDataModel for bookmarks, naming the model by its fully qualified class-name string
 * and passing the caller's varargs through as parameters. On success the entity's data goes to the
 * view, and on failure the view's error callback runs. Each happens only while a view is attached.
 */
package dw.ebook.presenter;

import dw.ebook.entity.EBookBookMarkEntity;
import dw.ebook.model.EBookDwDataModel;
import dw.ebook.presenter.callback.DwCallback;
import dw.ebook.view.inter.EBookBookMarkView;

public class EBookBookMarkPresenter extends DwBasePresenter<EBookBookMarkView> {
    public void getBookMark(String... params) {
        EBookDwDataModel.request("dw.ebook.model.EBookBookMarkModel")
                .params(params)
                .execute(new DwCallback<EBookBookMarkEntity>() {
                    @Override
                    public void onSuccess(EBookBookMarkEntity result) {
                        if (isViewAttached())
                            getView().onSuccessGetBookMark(result.data);
                    }

                    @Override
                    public void onFailure(String result) {
                        if (isViewAttached())
                            getView().onErrorGetBookMark();
                    }
                });
    }
}
