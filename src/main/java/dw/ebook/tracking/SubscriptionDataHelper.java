/*
 * Sends analytics for the subscription screen: a page view, the subscribe tap, the success or
 * failure result of the payment callback, and a retry tap. Each method fills a fresh map with
 * "screen" set to "subscription" and passes it with an event name to SendMessage.sendDataTracking.
 * The payment methods all send the same series, plan, merchant and product ids, so the events of
 * one purchase can be linked. Callers share one lazily created instance.
 */
package dw.ebook.tracking;

import dw.ebook.util.SendMessage;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionDataHelper {

    /**
     * Null until getInstance first builds the shared object.
     */
    public static SubscriptionDataHelper instance;

    private SubscriptionDataHelper() {}

    /**
     * Creates the instance on first use and returns the same one on later calls.
     */
    public static SubscriptionDataHelper getInstance() {
        if (instance == null) {
            instance = new SubscriptionDataHelper();
        }
        return instance;
    }

    /**
     * Sends "view" with the series name.
     */
    public void  pageView(String seriesName){
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "subscription");
        params.put("series_name", seriesName);
        SendMessage.getInstance().sendDataTracking("view", params);
    }

    // 支付事件 PayClick
    public void payClick(String seriesName, String planId, String productId, String merchantId){
        // The argument order here is product id then merchant id, the reverse of the callback and
        // retry methods, so callers must match each position.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "subscription");
        params.put("button", "subscribe");
        params.put("series_name", seriesName);
        params.put("plan_id", planId);
        params.put("wallet_product_id", productId);
        params.put("wallet_merchant_id", merchantId);

        SendMessage.getInstance().sendDataTracking("click", params);
    }

    // 支付回调事件 callback_success
    public void callbackSuccess(String seriesName, String planId, String merchantId, String productId){
        // Sends "subscription_result" with status "success"; the "payment_flow" value is fixed
        // rather than passed in.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "subscription");
        params.put("status", "success");
        params.put("payment_flow", "hk01_pay");
        params.put("series_name", seriesName);
        params.put("plan_id", planId);
        params.put("wallet_merchant_id", merchantId);
        params.put("wallet_product_id", productId);

        SendMessage.getInstance().sendDataTracking("subscription_result", params);
    }

    // 支付回调事件 callback_fail
    public void callbackFail(String seriesName, String planId, String merchantId, String productId){
        // Same fields and event as callbackSuccess, but status "failed", so only that key
        // separates the two outcomes.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "subscription");
        params.put("status", "failed");
        params.put("payment_flow", "hk01_pay");
        params.put("series_name", seriesName);
        params.put("plan_id", planId);
        params.put("wallet_merchant_id", merchantId);
        params.put("wallet_product_id", productId);

        SendMessage.getInstance().sendDataTracking("subscription_result", params);
    }

    // 点击pay button  retry_payment
    public void clickRetry(String seriesName, String planId, String merchantId, String productId){
        // A "click" with button "retry_payment"; the payment channel goes under "payment_method",
        // not the "payment_flow" key used by the result events.
        Map<String, Object> params = new HashMap<>();
        params.put("screen", "subscription");
        params.put("button", "retry_payment");
        params.put("payment_method", "hk01_pay");
        params.put("series_name", seriesName);
        params.put("plan_id", planId);
        params.put("wallet_merchant_id", merchantId);
        params.put("wallet_product_id", productId);

        SendMessage.getInstance().sendDataTracking("click", params);
    }
}
