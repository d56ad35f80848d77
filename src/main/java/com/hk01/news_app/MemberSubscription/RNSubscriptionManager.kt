/*
 * Exposes Google Play subscription billing to React Native. JavaScript calls these methods, which
 * forward queries to a shared SubscriptionClientLifecycle, and each result comes back later as an
 * event sent through SubscriptionEventEmitter. getSubscriptionProducts is the only method that
 * registers the callback turning billing results into events, so it needs to run before the
 * others. The plan fields set by jumpSubscription and getProductDetails decide what the
 * product-details callback does: launch a purchase, report one plan's price, or report every
 * base-plan price. A token saved from a purchase result is later acknowledged by processPurchases.
 */
package com.hk01.news_app.MemberSubscription

import android.util.Log
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.common.collect.ImmutableList
import com.hk01.news_app.RNEventEmitter.SubscriptionEventEmitter

/**
 * Holds state shared between JS calls and the asynchronous callbacks, which read these fields long
 * after the method that set them has returned.
 */
class RNSubscriptionManager internal constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val subscriptionEventEmitter = SubscriptionEventEmitter(reactContext)

    /**
     * Token of the latest unacknowledged purchase, set in onPurchaseResult and read by
     * processPurchases.
     */
    private var purchasedToken: String? = null
    /**
     * Set to the plan id by jumpSubscription and cleared by getProductDetails; when non-null, the
     * next product-details result launches the billing flow.
     */
    private var selectedPlanId: String? = null
    /**
     * Set by getProductDetails; when non-null and no plan is selected, the next product-details
     * result reports only this plan's price.
     */
    private var purchasePlanId: String? = null
    /**
     * Price strings collected from product-details results; cleared only in getProductDetails, so
     * repeated results without that call append.
     */
    private var planDetailsWithPrice: ArrayList<String> = arrayListOf()
    private var lifecycle: SubscriptionClientLifecycle? = null
    /**
     * User map passed from JS; its uuid and purchaseToken keys shape the billing flow.
     */
    private var user: ReadableMap? = null

    override fun getName(): String {
        return "RNSubscriptionManager"
    }

    @ReactMethod
    fun getSubscriptionProducts() {
        val activity = reactApplicationContext.currentActivity
        // Requires a current activity, since the singleton is fetched through its application; the
        // callback registered next is the only one this module installs.
        lifecycle = SubscriptionClientLifecycle.getInstance(activity?.application!!)
        lifecycle?.setSubscriptionCallback(object: SubscriptionCallback {
            override fun queryPurchasedProducts(purchases: MutableList<Purchase>) {
                // Sends one event per purchase, so JS receives several events when several
                // purchases exist.
                purchases.forEach { purchase ->
                    Log.i(TAG, "queryPurchasedProducts $purchases")
                    val accountIdentifiers = purchase.accountIdentifiers
                    val event = hashMapOf<String, Any?>()
                    event["obfuscatedAccountId"] = accountIdentifiers?.obfuscatedAccountId.orEmpty()
                    event["purchaseToken"] = purchase.purchaseToken.orEmpty()
                    subscriptionEventEmitter.emitEvent("NativePurchasedProducts", event)
                }
            }
            override fun queryProductDetailsByProduct(
                productDetails: ProductDetails,
            ) {
                val offerDetails = productDetails.subscriptionOfferDetails
                Log.i(TAG, "getSubscriptionProducts queryProductDetailsByProduct: ${offerDetails?.size}")
                // Offer chosen for the selected base plan; an offer with an id wins over the base offer
                val offer = mutableMapOf<String, Any?>()
                // Branch order matters: a selected plan (purchase) wins over a purchased-plan
                // price lookup, which wins over listing all prices.
                if (selectedPlanId!=null) {
                    offerDetails!!.forEach { item ->
                        if (item.basePlanId == selectedPlanId) {
                            // Example: base plan monthly with offers [no id, token A] then [id
                            // intro, token B]: A is taken first, then replaced by B. In reverse
                            // order B is kept. So the first offer with an id wins, and with no
                            // match the token stays null and becomes empty.
                            if (offer.size == 0) {
                                offer["offerToken"] = item.offerToken
                                offer["offerId"] = item.offerId
                                Log.i(TAG, "queryProductDetailsByProduct: ${item.basePlanId}")
                            } else if (offer["offerId"] == null && item.offerId != null) {
                                offer["offerToken"] = item.offerToken
                                offer["offerId"] = item.offerId
                                Log.i(TAG, "queryProductDetailsByProduct: ${item.basePlanId}")
                            }
                        }
                    }

                    // Retrieve a value to pass to this object's `BillingFlowParams`
                    val offerToken = offer["offerToken"] as String?

                    // Set the parameters to the result of retrieving the offer token
                    val productDetailsParamsList =
                        ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken.orEmpty())
                                .setProductDetails(productDetails)
                                .build()
                        )

                    // The account id sent to Play is the user's uuid, or empty when no user map
                    // was passed.
                    val obfuscatedAccountId = if (user!=null) user?.getString("uuid").orEmpty() else ""
                    var billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .also {
                            // A purchaseToken in the user map marks a plan change, so the old
                            // subscription is replaced without proration instead of starting a
                            // second one.
                            val purchasedToken = user?.getString("purchaseToken")
                            if (purchasedToken != null) {
                                it.setSubscriptionUpdateParams(
                                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                            .setOldPurchaseToken(purchasedToken)
                                            .setSubscriptionReplacementMode(
                                                BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION)
                                            .build()
                                    )
                            }
                        }
                        .build()

                    // Needs a foreground activity to host the Play purchase screen; the outcome
                    // arrives later through onPurchaseResult or onPurchaseError.
                    lifecycle?.launchBillingFlow(reactApplicationContext.currentActivity!!, billingFlowParams)

                } else if (purchasePlanId!=null) {
                    Log.i(TAG, "queryProductDetailsByProduct purchasePlanId: ${purchasePlanId}")
                    offerDetails!!.forEach {plan ->
                         if (purchasePlanId==plan.basePlanId) {
                             // The last pricing phase in the list is the price after any
                             // introductory phases.
                             Log.i(TAG, "queryProductDetailsByProduct plan.basePlanId: ${plan.pricingPhases.pricingPhaseList.last().formattedPrice}")
                             val event = hashMapOf<String, Any?>()
                             event["purchasedPrice"] = plan.pricingPhases.pricingPhaseList.last().formattedPrice
                             subscriptionEventEmitter.emitEvent("NativePurchasedPlanPrice", event)
                             // Because forEach is inline, this return leaves
                             // queryProductDetailsByProduct itself: at most one price event is
                             // sent, and none if no plan matches.
                             return
                         }
                     }
                } else {
                    offerDetails!!.forEach {plan ->
                        if (plan.offerId == null) {
                            val plainPrice = plan.pricingPhases.pricingPhaseList.last()
                            Log.i(TAG, "queryProductDetailsByProduct formattedPrice: ${plainPrice.formattedPrice}")
                            planDetailsWithPrice.add(plainPrice.formattedPrice)
                        }
                    }
                    Log.i(TAG, "queryProductDetailsByProduct priceList: ${planDetailsWithPrice}")
                    val event = hashMapOf<String, Any?>()
                    event["priceList"] = planDetailsWithPrice
                    // Emitted even when the list is empty.
                    subscriptionEventEmitter.emitEvent("NativePurchasedProductsList", event)
                }
            }

            override fun onPurchaseResult(
                purchases: MutableList<Purchase>
            ) {
                purchases.forEach { purchase ->
                    purchase.products.forEach { item ->
                        if (item == item && !purchase.isAcknowledged) {
                            // Saved for processPurchases; with several unacknowledged purchases,
                            // the last one looped over is kept.
                            purchasedToken = purchase.purchaseToken
                            val event = hashMapOf<String, Any?>()
                            event["transactionType"] = "success"
                            event["transactionId"] = purchasedToken.orEmpty()
                            subscriptionEventEmitter.emitEvent("NativePurchasedResult", event)
                        }
                    }
                }
            }

            // Shares the event name with a successful purchase, so JS tells them apart by
            // transactionType and the isCheckBillingClient flag.
            override fun onPurchaseError(type: String, checkBillingClient: Boolean) {
                val event = hashMapOf<String, Any?>()
                event["transactionType"] = type
                event["isCheckBillingClient"] = checkBillingClient
                subscriptionEventEmitter.emitEvent("NativePurchasedResult", event)
            }

            override fun acknowledgePurchaseResult(
                responseCode: Int
            ) {
                val event = hashMapOf<String, Any?>()
                event["responseCode"] = responseCode
                subscriptionEventEmitter.emitEvent("NativeAcknowledgeResult", event)
            }

            override fun onBillingClientResult(
                responseCode: Int
            ) {
                val event = hashMapOf<String, Any?>()
                event["responseCode"] = responseCode
                Log.i(TAG, "queryPurchasedProducts responseCode: ${responseCode}")
                subscriptionEventEmitter.emitEvent("NativeBillingResponseCode", event)
            }
            
        })
        lifecycle?.queryPurchases()
    }

    @ReactMethod
    fun jumpSubscription(userInfo: ReadableMap, productId: String, planId: String) {
        // Creates the lifecycle if getSubscriptionProducts has not run yet, but registers no
        // callback here.
        if (lifecycle == null) {
            lifecycle = SubscriptionClientLifecycle.getInstance(reactApplicationContext.currentActivity?.application!!)
        }
        Log.i(TAG, "jumpSubscription productId : ${productId} userInfo: ${userInfo}")
        user = userInfo
        // purchasePlanId is left unchanged, but the selected plan takes precedence in the
        // callback, so the result launches a purchase.
        selectedPlanId = planId
        lifecycle?.queryProductDetail(productId)
    }

    @ReactMethod
    fun processPurchases() {
        // Acknowledges the token saved by onPurchaseResult, so it must follow a purchase result;
        // the outcome returns as NativeAcknowledgeResult.
        lifecycle?.acknowledgePurchase(purchasedToken!!)
    }

    @ReactMethod
    fun getProductDetails(productId: String, planId: String?) {
        if (lifecycle == null) {
            lifecycle = SubscriptionClientLifecycle.getInstance(reactApplicationContext.currentActivity?.application!!)
        }
        // Clearing the selected plan stops the result from launching a purchase; a null planId
        // then gives the full price list.
        selectedPlanId = null
        purchasePlanId = planId
        // Reset so the emitted list holds only prices from this query.
        planDetailsWithPrice.clear()
        lifecycle?.queryProductDetail(productId, true)
    }

    companion object {
        private const val TAG = "RNSubscriptionManager"
    }
}
