/*
 * Loads the user's subscriptions by posting "mysubscribe" with getMySubscription parameters, the
 * same endpoint the exchange screen uses. Only code E0000 reaches the view, with the returned
 * list; any other code leaves it unchanged, and a network failure calls setNetError once the view
 * is attached.
 */
package dw.ebook.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.MySubscriptionApiResponse;
import dw.ebook.model.EBookValue;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookMySubscriptionView;

import io.reactivex.functions.Consumer;

public class MySubscriptionFrgPresenter extends DwBasePresenter<EBookMySubscriptionView>{
    public void getMySubscriptionApi() {
        networkDP.post(EBookUrlConfig.getBaseUrl(), "mysubscribe", EBookValue.getMySubscription())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) {
                        MySubscriptionApiResponse bean = new Gson().fromJson(response.toString(), MySubscriptionApiResponse.class);
                        // Unlike the exchange screen, no code here maps to an empty list.
                        if ("E0000".equals(bean.getCode())) {
                            if(isViewAttached()){
                                getView().setMySubscription(bean.getData().getList());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached()) {
                            getView().setNetError();
                        }
                    }
                });
    }
}
