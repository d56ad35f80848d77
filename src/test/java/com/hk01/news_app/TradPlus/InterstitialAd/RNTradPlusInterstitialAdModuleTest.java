package com.hk01.news_app.TradPlus.InterstitialAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.hk01.news_app.testing.ReactTestContext;
import com.tradplus.ads.base.util.SegmentUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNTradPlusInterstitialAdModuleTest {
    private final ReactTestContext rn = new ReactTestContext();
    private final RNTradPlusInterstitialAdModule module = new RNTradPlusInterstitialAdModule(rn.context);

    @After
    public void tearDown() {
        rn.destroy();
    }

    @Test
    public void anAdLoadsWithItsParamsShowsOverTheActivityAndCloses() {
        module.setCustomParams("i1", "unit-inter", JavaOnlyMap.of("section", "sport"));
        module.loadAd("i1");
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAdLoaded"), rn.names());
        assertEquals("i1", rn.params("tradplus_onAdLoaded").getString("id"));
        assertEquals("sport", SegmentUtils.getPlacementCustomMap("unit-inter").get("section"));

        module.showAd("i1");
        rn.runUiThread();
        View content = rn.activity.findViewById(android.R.id.content);
        assertNotNull(ReactTestContext.findByText(content, "Ad"));
        ReactTestContext.findByText(content, "Close").performClick();
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAdLoaded", "tradplus_onAdClosed"), rn.names());
        assertEquals("i1", rn.params("tradplus_onAdClosed").getString("id"));
        assertNull(ReactTestContext.findByText(content, "Ad"));
    }

    @Test
    public void anAdWithoutAUnitFailsToLoadWithTheSdkError() {
        module.loadAd("i2");
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAdFailedToLoad"), rn.names());
        ReadableMap failed = rn.params("tradplus_onAdFailedToLoad");
        assertEquals("i2", failed.getString("id"));
        assertEquals(1, failed.getMap("errorDetail").getInt("errorCode"));
        assertEquals("ad unit id is empty", failed.getMap("errorDetail").getString("errorMessage"));
    }
}
