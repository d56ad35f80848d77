/*
 * Presenter for a subscription screen that loads product details, builds a wallet checkout link,
 * and creates and verifies Google Play orders through the backend, handing each result to the
 * attached EBookSubscribeView. Every request goes through networkDP from the base class, parses
 * the JSON reply with Gson, and treats the code "E0000" as success. Any other code or a thrown
 * error becomes setNetError or onError on the view. Each view call is guarded by isViewAttached,
 * so replies that arrive after the view detaches are dropped. Only the wallet request keeps its
 * Disposable, so cancel stops that chain alone.
 */
package dw.ebook.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dw.ebook.entity.CheckGoogleOrderResponse;
import dw.ebook.entity.GoogleOrderResponse;
import dw.ebook.entity.ProductDetailsResponse;
import dw.ebook.entity.WalletParams;
import dw.ebook.entity.WalletTokenBean;
import dw.ebook.entity.WalletUrlResponse;
import dw.ebook.model.EBookValue;
import dw.ebook.model.Network01;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.view.inter.EBookSubscribeView;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.gson.io.GsonSerializer;
import io.jsonwebtoken.security.Keys;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public class SubscribeFrgPresenter extends DwBasePresenter<EBookSubscribeView> {
    /**
     * Holds the subscription of the latest getWalletPage chain; each call overwrites it, so cancel
     * only reaches the most recent wallet request.
     */
    private Disposable disposable;

    //获取商品详情
    public void getProductDetails(String id, String pageViewTag) {
        // pageViewTag is not sent to the server; it is passed back to the view together with the
        // data so the view knows which page asked.
        networkDP.get(EBookUrlConfig.getBaseUrl(), "products", EBookValue.getProductsParams(id))
                .subscribe(jsonObject -> {
                    ProductDetailsResponse message = new Gson().fromJson(jsonObject.toString(), ProductDetailsResponse.class);
                    // A reply with any code other than "E0000" is shown the same way as a failed
                    // request, as a network error.
                    if ("E0000".equals(message.getCode())) {
                        if (isViewAttached()) {
                            getView().setProductDetails(message.getData(), pageViewTag);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().setNetError();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        getView().setNetError();
                    }
                });
    }

    //获取钱包链接
    public void getWalletPage(String accountId, String productId, String planId, String sourceId, String merchantAccountId) {
        // HMAC-SHA key made from the UTF-8 bytes of a fixed string; it signs the token that is
        // placed in the payment redirect URL.
        SecretKey k = Keys.hmacShaKeyFor("YOUR_JWT_SIGNING_SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
        // The header names HS256 to match the HMAC key used by signWith.
        Map<String, Object> header = new HashMap<>();
        header.put("alg", "HS256");
        // Claims for the JWT; order_no is added inside flatMap once the first reply supplies it,
        // so this map is only complete there; merchantAccountId never enters the claims and goes
        // only into WalletParams.
        Map<String, Object> payload = new HashMap<>();
        payload.put("devices", "android");
        payload.put("accountId", accountId);
        payload.put("productId", productId);
        payload.put("planId", planId);
        payload.put("sourceId", sourceId);
        // First step asks the backend for a wallet token and an order number for this account,
        // plan and source; its reply feeds the second request.
        networkDP.get(EBookUrlConfig.getBaseUrl(), "products", EBookValue.getWalletToken(accountId, planId, sourceId))
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonObject, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(JsonObject jsonObject) throws Exception {
                        WalletTokenBean walletTokenBean = new Gson().fromJson(jsonObject.toString(), WalletTokenBean.class);
                        // Must run before the token is built so the signed claims include the
                        // order number.
                        payload.put("order_no", walletTokenBean.getOrder_no());
                        //生成token
                        String token = Jwts.builder()
                                .serializeToJsonWith(new GsonSerializer<>())
                                .setHeader(header)
                                .setClaims(payload)
                                .signWith(k)
                                .compact();
                        WalletParams walletParams = new WalletParams();
                        // accountId and planId must be numeric strings; Integer.valueOf otherwise
                        // throws NumberFormatException inside apply, which RxJava delivers to
                        // onError and the view shows as an error message.
                        walletParams.setPayerId(Integer.valueOf(accountId));
                        walletParams.setMerchantAccountId(merchantAccountId);
                        // After payment the wallet redirects back to the backend's
                        // payment_callback with the signed token and the same order number, as
                        // base + "payment_callback?token=<jwt>&order_no=<order>".
                        walletParams.setCompleteRedirectUrl(EBookUrlConfig.getBaseUrl() + "payment_callback?token=" + token + "&order_no=" + walletTokenBean.getOrder_no());
                        walletParams.setLng("en");
                        walletParams.setSubscriptionPlanId(Integer.valueOf(planId));
                        // The data field of the first reply becomes a Bearer authorization value
                        // for the wallet service.
                        String tokenValue = "Bearer " + walletTokenBean.getData();
                        // Second request goes to the separate wallet base URL, with connect, read
                        // and write timeouts of 30 each; its result replaces the first reply in
                        // the stream.
                        return Network01.getInstance()
                                .setUrl(EBookUrlConfig.getWalletBaseUrl())
                                .setConnectTimeout(30)
                                .setReadTimeout(30)
                                .setWriteTimeout(30)
                                .build()
                                .goWalletPage(tokenValue, walletParams);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancel can dispose this two-step chain, including the wallet
                        // request still in flight.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only a WalletUrlResponse opens the web view at its subscription entry
                        // URL; any other object is handed to the view as an error string through
                        // its toString.
                        if (o instanceof WalletUrlResponse) {
                            WalletUrlResponse message = (WalletUrlResponse) o;
                            if (isViewAttached()) {
                                getView().goWebView(message.getSubscriptionEntryUrl());
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onError(o.toString());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isViewAttached()) {
                            getView().onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取googleorder
    public void getGoogleOrder(String googleProductId, String sourceId) {
        // Creates a backend order for the Google product; on success the view starts Google Pay
        // with the returned order number and the same product and source IDs, which
        // checkGoogleOrder later needs.
        networkDP.post(EBookUrlConfig.getBaseUrl(), "get_google_order"
                , EBookValue.getGoogleOrder(googleProductId, sourceId))
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    // The Disposable is not kept, so cancel does not stop this request.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        GoogleOrderResponse message = new Gson().fromJson(jsonObject.toString(), GoogleOrderResponse.class);
                        if (isViewAttached()) {
                            // The attachment check wraps both branches, so a failure message is
                            // also dropped once the view is gone.
                            if ("E0000".equals(message.getCode())) {
                                getView().goGooglePay(message.getOrder_no(), googleProductId, sourceId);
                            } else {
                                getView().onError(message.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isViewAttached()) {
                            getView().onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //检查google订单
    public void checkGoogleOrder(String purchaseToken, String productId, String packageName, String orderNo, String sourceId) {
        // Sends the purchase token, product, package name and the order number from getGoogleOrder
        // to the backend so it can verify the subscription.
        networkDP.post(EBookUrlConfig.getBaseUrl(), "check_google_subscriptions", EBookValue.checkGoogleOrder(purchaseToken, productId, packageName, orderNo, sourceId))
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        CheckGoogleOrderResponse message = new Gson().fromJson(jsonObject.toString(), CheckGoogleOrderResponse.class);
                        if (isViewAttached()) {
                            if ("E0000".equals(message.getCode())) {
                                // The boolean order status from the reply tells the view whether
                                // the purchase was confirmed.
                                getView().googlePayCallBack(message.isOrder_status());
                            } else {
                                getView().onError(message.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isViewAttached()) {
                            getView().onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //取消
    public void cancel() {
        // Null until getWalletPage has subscribed, so calling cancel before that does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
