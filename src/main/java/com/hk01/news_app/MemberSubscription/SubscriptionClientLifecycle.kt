/*
 * Wraps a Play Billing client in a lifecycle observer that connects when its owner is created and
 * disconnects when it is destroyed, and relays billing results to one SubscriptionCallback.
 * Callers query subscription product details, query owned subscriptions, launch the purchase flow
 * and acknowledge purchases. Each answer comes back asynchronously through the listener methods
 * this class implements, which map response codes to callback calls with string keys such as
 * "error", "userCancelled", "alreadyOwned" or "noPurchase". The callback must be set before
 * results arrive, because every relay is a null-safe call and a result is dropped when no callback
 * is set. The setup result code and the isCheckBillingClient flag are shared state that later
 * calls read.
 */
package com.hk01.news_app.MemberSubscription

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList

@Suppress("UNUSED_VARIABLE", "LocalVariableName", "ObjectPropertyName")
class SubscriptionClientLifecycle(
    private val app: Application
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {

    companion object {

        private const val TAG = "SubscriptionClientLifecycle"

        @Volatile
        private var INSTANCE: SubscriptionClientLifecycle? = null

        /**
         * Double-checked locking keeps one instance per process. Only the Application passed on
         * the first call is stored, and later arguments are ignored.
         */
        fun getInstance(app: Application): SubscriptionClientLifecycle =
            INSTANCE ?: synchronized(this) {
                // The second check inside the lock means two threads that both pass the first
                // check still create only one instance.
                INSTANCE ?: SubscriptionClientLifecycle(app)
                    .also { INSTANCE = it }
            }

    }

    /**
     * Stays null until onCreate runs. Every use goes through a safe call, so calls made before
     * then do nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * -1 marks setup as not yet finished. onBillingSetupFinished overwrites it, and queryPurchases
     * hands it to the callback.
     */
    private var billingResponseCode:Int = -1
    private var callback: SubscriptionCallback? = null
    /**
     * Set only by queryProductDetail when the client is ready. It is then passed back with every
     * onPurchaseError, including errors from purchase updates and disconnects, until the next
     * product query changes it.
     */
    private var isCheckBillingClient = false

    fun setSubscriptionCallback(callback: SubscriptionCallback) {
        this.callback = callback
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.d(TAG, "ON_CREATE")
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        // A new client is built on each onCreate with this object as the purchase listener. A
        // freshly built client is not connected, so the ready check below passes and the
        // connection starts with this as its state listener.
        billingClient = BillingClient.newBuilder(app)
            .setListener(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()
        if (billingClient?.isReady == false) {
            Log.d(TAG, "BillingClient: Start connection...")
            billingClient?.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(TAG, "ON_DESTROY")
        // The connection is ended only when the client reports ready, so a client whose setup has
        // not finished is not ended here.
        if (billingClient?.isReady == true) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient?.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage, ${callback}")
        // The code is stored, not forwarded. For example, after a successful setup the callback
        // sees OK (0) on the next queryPurchases, or -1 if setup has not finished.
        billingResponseCode = responseCode
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        // A disconnect is reported as a generic "error". No reconnection is attempted here.
        callback?.onPurchaseError("error", isCheckBillingClient)
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: List<ProductDetails>) {
        val productDetailsList = productDetailsResult
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i(TAG, "onProductDetailsResponse 1111 $productDetailsList $responseCode")
        // Error codes give "error", cancellation gives "userCancelled" and ownership gives
        // "alreadyOwned". Any other code is only logged.
        when (responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                //There was an error, report it
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                callback?.onPurchaseError("error", isCheckBillingClient)
            }
            BillingClient.BillingResponseCode.OK -> {
                // Only the first entry is forwarded, which matches queryProductDetail asking for a
                // single product. An empty list forwards nothing and reports no error.
                productDetailsList.firstOrNull()?.let {
                    callback?.queryProductDetailsByProduct(it)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                callback?.onPurchaseError("userCancelled", isCheckBillingClient)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                callback?.onPurchaseError("alreadyOwned",isCheckBillingClient)

            }
            else -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
        }
    }

    fun queryPurchases() {
        // The stored setup code is reported before the readiness check, so the callback gets it
        // even when the query itself is skipped.
        callback?.onBillingClientResult(billingResponseCode)
        if (billingClient?.isReady == true) {
            // Only subscriptions are queried. The result arrives in onQueryPurchasesResponse.
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
                this
            )
        } else {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: MutableList<Purchase>) {
        Log.i(TAG, "onQueryPurchasesResponse: ${list.size}")
        // The response code is not checked. An empty list, whether from a failure or from having
        // no subscriptions, produces no callback at all.
        if (list.isNotEmpty()) {
            callback?.queryPurchasedProducts(list)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        // Codes not listed here, such as SERVICE_DISCONNECTED, produce only the log line above and
        // no callback.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list")
                    // An OK result with a null list ends in a "noPurchase" error from
                    // processPurchases.
                    processPurchases(null)
                } else {
                    processPurchases(purchases)//purchase processing
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
                callback?.onPurchaseError("userCancelled", isCheckBillingClient)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.DEVELOPER_ERROR, BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                Log.e(TAG, "onPurchasesUpdated: " + "Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys.")
                callback?.onPurchaseError("error", isCheckBillingClient)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
                callback?.onPurchaseError("alreadyOwned", isCheckBillingClient)
            }
        }
    }

    private fun processPurchases(purchases: List<Purchase>?) {
        // isUnchangedPurchaseList always returns false, so this early return is never taken.
        if (isUnchangedPurchaseList(purchases)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed")
            return
        }

        if (purchases != null) {
            Log.d(TAG, "processPurchases: ${purchases.size} purchase(s)")
        } else {
            Log.d(TAG, "processPurchases: with no purchases")
        }

        //when Purchased
        if (purchases != null) {
            // A non-null list is forwarded as is, even when it is empty.
            callback?.onPurchaseResult(purchases)
        } else {
            callback?.onPurchaseError("noPurchase", isCheckBillingClient)
        }

    }

    /**
     * Always reports [purchases] as changed, so every list is processed by [processPurchases].
     */
    private fun isUnchangedPurchaseList(purchases: List<Purchase>?): Boolean {
        return false
    }

    /**
     * If the client is not ready, nothing happens: no request, no callback, and the flag keeps its
     * old value.
     */
    fun queryProductDetail(productId: String, isCheckBillingClient: Boolean = false) {
        if (billingClient?.isReady == true) {
            this.isCheckBillingClient = isCheckBillingClient
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                ).build()

            // The response is delivered to onProductDetailsResponse, which reports it through the
            // callback.
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams, this)
        }

    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (billingClient?.isReady == true) {
            var billingResult = billingClient?.launchBillingFlow(activity,  params)
            // Falls back to ERROR if the client became null between the readiness check and this
            // call.
            val responseCode = billingResult?.responseCode ?: BillingClient.BillingResponseCode.ERROR
            val debugMessage = billingResult?.debugMessage ?: ""
            Log.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
            return responseCode
        } else {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        // Reached only when the client is not ready, so the caller always gets a code instead of a
        // missing result.
        return BillingClient.BillingResponseCode.ERROR
    }

    fun acknowledgePurchase(purchaseToken: String) {
        Log.d(TAG, "acknowledgePurchase")
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // Readiness is not checked before acknowledging. If the client is null, the request is
        // skipped and acknowledgePurchaseResult is never called.
        billingClient?.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            Log.d(TAG, "acknowledgePurchase: $responseCode $debugMessage")
            callback?.acknowledgePurchaseResult(responseCode)
        }
    }
}
