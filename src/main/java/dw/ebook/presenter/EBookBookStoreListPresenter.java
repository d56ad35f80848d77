/*
 * Loads the bookstore list after making sure access and refresh tokens exist in shared
 * preferences, and loads journal details for a table-of-contents and article ID pair. When either
 * stored token is empty, it requests one from the access_token endpoint on the API base URL and
 * stores the first entry's token under both keys. Only then does it fetch the list; otherwise it
 * fetches at once. Results are parsed with Gson and handed to the view while one is attached.
 */
package dw.ebook.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.EBookBookStoreListEntity;
import dw.ebook.entity.EBookTokenEntity;
import dw.ebook.entity.JournalDetailEntity;
import dw.ebook.model.EBookValue;
import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookBookStoreListView;

import io.reactivex.functions.Consumer;

public class EBookBookStoreListPresenter extends DwBasePresenter<EBookBookStoreListView> {

    public void getBookStoreList(String... params) {
        String accessToken = EBookSharedPreferenceUtil.getString(EBookConstants.ACCESS_TOKEN);
        String refreshToken = EBookSharedPreferenceUtil.getString(EBookConstants.REFRESH_TOKEN);
        // TextUtils.isEmpty treats null as empty, so a token that was never saved also triggers
        // the token request.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            // The token request uses getBaseUrlApi, while the data requests use getBaseUrl.
            networkDP.getNotToken(EBookUrlConfig.getBaseUrlApi(), "access_token", EBookValue.getToken())
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) {
                            EBookTokenEntity entity = JSON.parseObject(jsonObject.toString(), EBookTokenEntity.class);
                            // Both keys get the token of the first data entry; an empty data list
                            // throws here, and that exception goes to the error consumer.
                            EBookSharedPreferenceUtil.saveString(EBookConstants.ACCESS_TOKEN, (entity.getData()).get(0).getToken());
                            EBookSharedPreferenceUtil.saveString(EBookConstants.REFRESH_TOKEN, entity.getData().get(0).getToken());
                            // Chaining the call here means the list is fetched only after both
                            // tokens are saved.
                            getBookStoreListData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            getView().onErrorGetBookStoreList();
                        }
                    });
        } else {
            getBookStoreListData();
        }
    }
  

    /**
     *   获取书城列表数据
     */
    private void getBookStoreListData() {
        // Both branches above reach this method, so each getBookStoreList call issues one list
        // request, either at once or after the token request succeeds.
        networkDP.get(EBookUrlConfig.getBaseUrl(), "bookstore", EBookValue.getBookStore())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        EBookBookStoreListEntity entity = new Gson().fromJson(jsonObject.toString(), EBookBookStoreListEntity.class);
                        if (isViewAttached())
                            getView().onSuccessGetBookStoreList(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached())
                            getView().onErrorGetBookStoreList();
                    }
                });
    }


    /**
     * tocId and articleId are handed back with the parsed entity, so the view receives which item
     * the detail belongs to.
     */
    public void getJournalDetailData(String tocId, String articleId) {
        networkDP.get(EBookUrlConfig.getBaseUrl(), "getJournalDetail", EBookValue.getJournalDetailParams(tocId, articleId))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {

                        JournalDetailEntity journalDetailEntity = new Gson().fromJson(jsonObject.toString(), JournalDetailEntity.class);
                        if (isViewAttached()) {
                            getView().onSuccessGetJournalDetail(journalDetailEntity, tocId, articleId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached())
                            getView().onErrorGetJournalDetail();
                    }
                });
    }
}
