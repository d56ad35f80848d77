/*
 * Wraps one shared Play Billing client whose connection follows a lifecycle: ON_CREATE builds the
 * client and connects, and ON_DESTROY disconnects. Callers then use querySkuDetails to look up one
 * subscription product and launchBillingFlow to start a purchase. Both answers arrive
 * asynchronously in this class's listener methods, which pass the results to the single registered
 * BillingCallback. billingClient is assigned only in create, so the lifecycle must have reached
 * ON_CREATE before any other method uses it.
 */
package dw.ebook.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built instance to
     * another thread.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    private Application app;
    private BillingClient billingClient;

    private BillingCallback billingCallback;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * The Application from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only one callback is held, and a new one replaces the old. It may be null, and each delivery
     * checks for that before calling it.
     */
    public void setBillingCallback(BillingCallback billingCallback){
        this.billingCallback = billingCallback;
    }

    /**
     * A new client is built on each ON_CREATE. It has this object as its purchase listener, and
     * pending purchases are enabled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {

        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection result arrives in onBillingSetupFinished, which only logs it.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this /* BillingClientStateListener */);
        }

    }

    /**
     * Ends the connection only if the client reports ready.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(){
        if(billingClient.isReady()){
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + debugMessage);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BillingLifecycle", "onBillingServiceDisconnected");
    }

    /**
     * Called after querySkuDetails. Only an OK response reaches the callback; every other code is
     * just logged, at a level that depends on its kind.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An OK response with no details is passed on as null, so the callback cannot tell
                // "no such product" apart from an empty reply.
                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                    if(billingCallback != null){
                        billingCallback.querySkuDetailsBySku(null);
                    }
                }else {
                    // Only the first entry is delivered, which matches the single-SKU request
                    // built in querySkuDetails.
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    if(billingCallback != null){
                        billingCallback.querySkuDetailsBySku(skuDetails);
                    }
                }
                break;
            // The default case can sit before other cases because Java matches case labels first.
            // Codes not listed below land here and are logged at wtf level.
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
    }

    /**
     * Receives purchase results after launchBillingFlow. A successful purchase list goes to
     * onPurchaseUpdated; cancel, already-owned, developer-error and error responses go to
     * onPurchaseError as fixed labels. Other codes get only the debug log line.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An empty purchase list is passed on as null, as in onSkuDetailsResponse.
                if (purchases == null || purchases.size() == 0) {
                    if(billingCallback != null)
                        billingCallback.onPurchaseUpdated(null);
                } else {
                    if(billingCallback != null)
                        billingCallback.onPurchaseUpdated(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                if(billingCallback != null)
                    billingCallback.onPurchaseError("user_cancel");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                if(billingCallback != null)
                    billingCallback.onPurchaseError("already_owned");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                if(billingCallback != null)
                    billingCallback.onPurchaseError("developer_error");
                Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.i("BillingLifecycle", "onPurchasesUpdated: error");
                if(billingCallback != null)
                    billingCallback.onPurchaseError("error");
                break;
        }
    }

    /**
     * If the client is not ready, the request returns quietly and the callback is never called.
     * The answer arrives in onSkuDetailsResponse.
     */
    public void querySkuDetails(String sku) {
        if (!billingClient.isReady()) {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        // The request looks up the single SKU as a subscription product.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * The ready check only logs and then continues. The returned code shows only whether the flow
     * launched; the purchase result comes later through onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // activity is the screen that hosts the Play purchase UI.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        return responseCode;
    }

}
