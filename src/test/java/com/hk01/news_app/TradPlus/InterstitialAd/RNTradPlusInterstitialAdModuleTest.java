/*
 * Drives the interstitial ad module inside a Robolectric activity and reads back, through the
 * recording React context, the device events it sends to JavaScript. One test sets custom params,
 * loads, shows and closes an ad and checks the event order and ids. The other loads an id that was
 * never given a unit and checks the error payload.
 */
package com.hk01.news_app.TradPlus.InterstitialAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.hk01.news_app.testing.ReactTestContext;
import com.tradplus.ads.base.util.SegmentUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNTradPlusInterstitialAdModuleTest {
    /**
     * Fields are set up in declaration order, so the context exists before the activity is made
     * current, and both exist before the module is built on that context.
     */
    private final ReactTestContext rn = new ReactTestContext();
    private final Activity activity = rn.resumeActivity();
    private final RNTradPlusInterstitialAdModule module = new RNTradPlusInterstitialAdModule(rn.context);

    @Test
    public void anAdLoadsWithItsParamsShowsOverTheActivityAndCloses() {
        module.setCustomParams("i1", "unit-inter", JavaOnlyMap.of("section", "sport"));
        module.loadAd("i1");
        // Runs pending main-thread work, delayed tasks included, so the load outcome is recorded
        // before the event list is read.
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAdLoaded"), rn.eventNames());
        assertEquals("i1", rn.deviceEvents("tradplus_onAdLoaded").get(0).getString("id"));
        // The custom map is looked up under the unit id "unit-inter", not under the module's own
        // id "i1".
        assertEquals("sport", SegmentUtils.getPlacementCustomMap("unit-inter").get("section"));

        module.showAd("i1");
        ReactTestContext.runMainLooper();
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(ReactTestContext.findByText(content, "Ad"));
        // findByText also matches views that are not shown, so the click reaches the "Close" text
        // wherever it sits under content.
        ReactTestContext.findByText(content, "Close").performClick();
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAdLoaded", "tradplus_onAdClosed"), rn.eventNames());
        assertEquals("i1", rn.deviceEvents("tradplus_onAdClosed").get(0).getString("id"));
        assertNull(ReactTestContext.findByText(content, "Ad"));
    }

    @Test
    public void anAdWithoutAUnitFailsToLoadWithTheSdkError() {
        // "i2" never had setCustomParams, so it has no unit, and the expected error carries code 1
        // with the empty-unit message.
        module.loadAd("i2");
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAdFailedToLoad"), rn.eventNames());
        ReadableMap failed = rn.deviceEvents("tradplus_onAdFailedToLoad").get(0);
        assertEquals("i2", failed.getString("id"));
        assertEquals(1, failed.getMap("errorDetail").getInt("errorCode"));
        assertEquals("ad unit id is empty", failed.getMap("errorDetail").getString("errorMessage"));
    }
}
