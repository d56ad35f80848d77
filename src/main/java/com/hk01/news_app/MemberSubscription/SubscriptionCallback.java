package com.hk01.news_app.MemberSubscription;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What SubscriptionClientLifecycle reports to its caller (RNSubscriptionManager).
 */
public interface SubscriptionCallback {
    void queryPurchasedProducts(List<Purchase> purchases);

    void queryProductDetailsByProduct(ProductDetails productDetails);

    void onPurchaseResult(List<Purchase> purchases);

    /**
     * @param type "error", "userCancelled", "alreadyOwned" or "noPurchase"
     */
    void onPurchaseError(String type, boolean checkBillingClient);

    void acknowledgePurchaseResult(int responseCode);

    void onBillingClientResult(int responseCode);
}
