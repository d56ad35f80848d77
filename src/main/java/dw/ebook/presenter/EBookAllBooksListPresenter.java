/*
 * Loads the book list from the "books" endpoint, filtered by source ID, year and month, and parses
 * each reply with Gson. Results go to the view only while one is attached, and callbacks arrive on
 * the main thread because NetworkDP observes there. getAllBooksList reports through the plain list
 * callbacks. getAllBooksListByFilter first shows loading, reports through the filter callbacks and
 * returns the Disposable so the caller can cancel. In both, an empty data list shows the empty
 * state and the success callback still runs.
 */
package dw.ebook.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.EBookAllBooksListEntity;
import dw.ebook.model.EBookValue;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookAllBooksListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class EBookAllBooksListPresenter extends DwBasePresenter<EBookAllBooksListView> {
    public void getAllBooksList(String sourceId, String year, String month) {
        networkDP.get(EBookUrlConfig.getBaseUrl(), "books", EBookValue.getBooks(sourceId, year, month))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        // Parsing runs before the attachment check, so it happens even when no
                        // view will receive the result.
                        EBookAllBooksListEntity entity = new Gson().fromJson(jsonObject.toString(), EBookAllBooksListEntity.class);
                        if (isViewAttached()) {
                            getView().hideLoading();
                            if (entity.getData().size() <= 0) {
                                getView().showEmpty();
                            }
                            getView().onSuccessGetAllBooksList(entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // This consumer also runs when the success consumer throws, for example on
                        // a Gson parse failure, because RxJava routes that exception here.
                        if (isViewAttached()) {
                            getView().onErrorGetAllBooksList();
                        }
                    }
                });
    }


    public Disposable getAllBooksListByFilter(String sourceId, String year, String month) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        return networkDP.get(EBookUrlConfig.getBaseUrl(), "books", EBookValue.getBooks(sourceId, year, month))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        EBookAllBooksListEntity entity = new Gson().fromJson(jsonObject.toString(), EBookAllBooksListEntity.class);
                        if (isViewAttached()) {
                            getView().hideLoading();
                            if (entity.getData().size() <= 0) {
                                getView().showEmpty();
                            }
                            getView().onSuccessFilterData(entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        if (isViewAttached()) {
                            getView().onErrorFilterData();
                        }
                    }
                });

    }
}
