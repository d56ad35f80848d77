/*
 * Loads the subscriptions offered for exchange. It posts "mysubscribe" with the exchange-equity
 * parameters: code E0000 passes the returned list to the view, and code E0003 passes an empty list
 * so the view shows nothing to exchange. Any other code leaves the view unchanged, and a network
 * failure calls setNetError. Results are dropped once the view has detached.
 */
package dw.ebook.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.MySubscriptionApiResponse;
import dw.ebook.model.EBookValue;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookExchangeEquityView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ExchangeEquityFrgPresenter extends DwBasePresenter<EBookExchangeEquityView>{
    public void getMySubscriptionApi() {
        networkDP.post(EBookUrlConfig.getBaseUrl(), "mysubscribe", EBookValue.getExchangeEquityList())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) {
                        MySubscriptionApiResponse bean = new Gson().fromJson(response.toString(), MySubscriptionApiResponse.class);
                        if ("E0000".equals(bean.getCode())) {
                            if(isViewAttached()){
                                getView().setExchangeEquityList(bean.getData().getList());
                            }
                        }else if("E0003".equals(bean.getCode())){
                            if (isViewAttached()) {
                                getView().setExchangeEquityList(new ArrayList<>());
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
