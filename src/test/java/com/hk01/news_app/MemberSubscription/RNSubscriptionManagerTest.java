/*
 * Tests RNSubscriptionManager by feeding its billing lifecycle object handmade results and
 * checking the device events sent to JavaScript. installCallback starts ProcessLifecycleOwner and
 * a resumed activity, creates the manager and calls getSubscriptionProducts. It then fetches the
 * SubscriptionClientLifecycle singleton, which the tests call directly in place of a billing
 * service. The helpers build ProductDetails and Purchase from JSON strings: ProductDetails through
 * its private string constructor, and Purchase through its public constructor with a fixed
 * signature.
 */
package com.hk01.news_app.MemberSubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.facebook.react.bridge.ReadableMap;
import com.hk01.news_app.testing.ReactTestContext;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNSubscriptionManagerTest {
    private final ReactTestContext react = new ReactTestContext();
    private RNSubscriptionManager manager;
    private SubscriptionClientLifecycle lifecycle;

    @Before
    public void installCallback() {
        // As Android does at process start: ProcessLifecycleOwner starts, and MainApplication's observer builds the client.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        react.context.onHostResume(activity);
        manager = new RNSubscriptionManager(react.context);
        // After this setup, the first test expects exactly one billing response-code event to have
        // been sent.
        manager.getSubscriptionProducts();
        lifecycle = SubscriptionClientLifecycle.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static String phase(String price) {
        // Each phase has a fixed micros amount, currency and monthly period, so only
        // formattedPrice varies.
        return "{\"priceAmountMicros\":1,\"priceCurrencyCode\":\"HKD\",\"formattedPrice\":\"" + price
                + "\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}";
    }

    private static String offer(String basePlanId, String offerId, String... prices) {
        List<String> phases = new ArrayList<>();
        for (String price : prices) {
            phases.add(phase(price));
        }
        // A null offerId leaves out the key, which makes the offer read as a base plan. The token
        // still differs per offer; for example, offer("monthly", null) gives "token-monthly-null".
        return "{\"basePlanId\":\"" + basePlanId + "\"," + (offerId == null ? "" : "\"offerId\":\"" + offerId + "\",")
                + "\"offerIdToken\":\"token-" + basePlanId + "-" + offerId + "\",\"offerTags\":[],\"pricingPhases\":["
                + String.join(",", phases) + "]}";
    }

    private static ProductDetails product() throws Exception {
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        // There are three offers: a monthly base at HK$38, a monthly trial whose phases run HK$0
        // then HK$38, and a yearly base at HK$380.
        return constructor.newInstance("{\"productId\":\"news_member\",\"type\":\"subs\",\"title\":\"Member\",\"name\":\"Member\","
                + "\"description\":\"\",\"subscriptionOfferDetails\":[" + offer("monthly", null, "HK$38")
                + "," + offer("monthly", "trial", "HK$0", "HK$38") + "," + offer("yearly", null, "HK$380") + "]}");
    }

    private static Purchase purchase(String token, boolean acknowledged) throws Exception {
        return new Purchase("{\"orderId\":\"o-1\",\"packageName\":\"com.hk01.news_app\",\"productIds\":[\"news_member\"],"
                + "\"purchaseTime\":1,\"purchaseState\":1,\"purchaseToken\":\"" + token + "\",\"acknowledged\":"
                + acknowledged + "}", "signature");
    }

    @Test
    public void theBillingResponseCodeReachesJavaScriptFirst() {
        assertEquals(1, react.deviceEvents("NativeBillingResponseCode").size());
    }

    @Test
    public void productDetailsGiveEveryBaseOffersLastPriceOrTheChosenPlansPrice() throws Exception {
        // With no plan chosen, the price list holds the last price of each base offer and skips
        // the trial, giving HK$38 then HK$380.
        manager.getProductDetails("news_member", null);
        lifecycle.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(product()));
        ReadableMap list = react.deviceEvents("NativePurchasedProductsList").get(0);
        assertEquals(2, list.getArray("priceList").size());
        assertEquals("HK$38", list.getArray("priceList").getString(0));
        assertEquals("HK$380", list.getArray("priceList").getString(1));

        // Choosing yearly reports that plan's price in a separate NativePurchasedPlanPrice event.
        manager.getProductDetails("news_member", "yearly");
        lifecycle.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(product()));
        assertEquals("HK$380", react.deviceEvents("NativePurchasedPlanPrice").get(0).getString("purchasedPrice"));
    }

    @Test
    public void anUnacknowledgedPurchaseSucceedsAndIsAcknowledged() throws Exception {
        // The already acknowledged purchase "old" gives no result, so only "new-token" is reported
        // as a success.
        lifecycle.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                List.of(purchase("old", true), purchase("new-token", false)));
        List<ReadableMap> results = react.deviceEvents("NativePurchasedResult");
        assertEquals(1, results.size());
        assertEquals("success", results.get(0).getString("transactionType"));
        assertEquals("new-token", results.get(0).getString("transactionId"));
        manager.processPurchases();
        // Idling the main looper lets the acknowledgement result arrive before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, react.deviceEvents("NativeAcknowledgeResult").size());
    }

    @Test
    public void cancelledAndFailedPurchasesGiveTheirTransactionType() {
        // The three codes map, in order, to userCancelled, error and noPurchase. An OK code with a
        // null list counts as no purchase.
        lifecycle.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        lifecycle.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
        lifecycle.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        List<ReadableMap> results = react.deviceEvents("NativePurchasedResult");
        assertEquals("userCancelled", results.get(0).getString("transactionType"));
        assertEquals("error", results.get(1).getString("transactionType"));
        assertEquals("noPurchase", results.get(2).getString("transactionType"));
        assertFalse(results.get(0).getBoolean("isCheckBillingClient"));
    }

    @Test
    public void anEmptyPurchaseQueryGivesNoEventAndOwnedOnesGiveTheirTokens() throws Exception {
        // An empty query sends no event, while one owned purchase sends its token.
        lifecycle.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), new ArrayList<>());
        assertTrue(react.deviceEvents("NativePurchasedProducts").isEmpty());
        lifecycle.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK),
                new ArrayList<>(List.of(purchase("owned", true))));
        assertEquals("owned", react.deviceEvents("NativePurchasedProducts").get(0).getString("purchaseToken"));
    }
}
