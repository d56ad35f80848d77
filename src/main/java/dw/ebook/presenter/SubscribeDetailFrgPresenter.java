/*
 * Backs the subscription detail screen with two independent server calls keyed by subscribe_id.
 * getProductDetails fetches the detail with a GET and shows it only on code E0000.
 * cancelSubscription posts the cancel and reports success or failure to the view. Both print a
 * network failure and call setNetError, and both drop results while the view is detached.
 */
package dw.ebook.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.CancelSubscribeBean;
import dw.ebook.entity.SubscribeDetailBean;
import dw.ebook.model.EBookValue;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookSubscribeDetailView;

import io.reactivex.functions.Consumer;

public class SubscribeDetailFrgPresenter extends DwBasePresenter<EBookSubscribeDetailView> {
    /**
     * Uses GET, unlike the cancel request; any code other than E0000 leaves the screen unchanged.
     */
    public void getProductDetails(String subscribe_id) {
        networkDP.get(EBookUrlConfig.getBaseUrl(), "getSubscribeDetail", EBookValue.getSubscriptionDetailParams(subscribe_id))
            .subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject response) throws Exception {
                    SubscribeDetailBean bean = new Gson().fromJson(response.toString(),SubscribeDetailBean.class);
                    if ("E0000".equals(bean.getCode())) {
                        //刊物详情
                        if (isViewAttached()) {
                            getView().setDetails(bean.getData());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    if(isViewAttached()){
                        getView().setNetError();
                    }
                }
            });
    }

    //取消订阅
    public void cancelSubscription(String subscribe_id) {
        // Posts the cancel request for this subscription id.
        networkDP.post(EBookUrlConfig.getBaseUrl(), "cancelSubscribe", EBookValue.getCancelSubscriptionParams(subscribe_id))
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) throws Exception {
                        CancelSubscribeBean bean = new Gson().fromJson(response.toString(), CancelSubscribeBean.class);
                        // Every non-E0000 code is reported as cancelSubscribe(false); only a
                        // transport failure reaches setNetError.
                        if ("E0000".equals(bean.getCode())) {
                            //刊物取消成功
                            if (isViewAttached()) {
                                getView().cancelSubscribe(true);
                            }
                        }else {
                            if (isViewAttached()) {
                                getView().cancelSubscribe(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Printed before the attached check, so it is logged even when the view
                        // has gone.
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            getView().setNetError();
                        }
                    }
                });
    }
}
