/*
 * Receives results from the billing wrapper: one looked-up product's details, the updated
 * purchases, or a short error label.
 */
package dw.ebook.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingCallback {

    void querySkuDetailsBySku(SkuDetails skuDetails);

    void onPurchaseUpdated(List<Purchase> purchases);

    void onPurchaseError(String message);
}
