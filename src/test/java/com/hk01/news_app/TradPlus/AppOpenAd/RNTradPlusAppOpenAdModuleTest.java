/*
 * Tests the app-open ad module by loading and showing an ad in a resumed test activity, then
 * reading the device events and the decor view. loadAndShow sets custom params, loads, runs the
 * main looper, shows, and runs the looper again, so each step's posted work finishes before the
 * next. AppOpenAdState.isShowingAd is a static flag that stays set while an ad is up. tearDown
 * clears it so that a test ending with an ad on screen does not affect the next one.
 */
package com.hk01.news_app.TradPlus.AppOpenAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.hk01.news_app.helpers.AppOpenAdState;
import com.hk01.news_app.testing.ReactTestContext;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNTradPlusAppOpenAdModuleTest {
    private final ReactTestContext rn = new ReactTestContext();
    private final Activity activity = rn.resumeActivity();
    private final RNTradPlusAppOpenAdModule module = new RNTradPlusAppOpenAdModule(rn.context);

    @After
    public void tearDown() {
        AppOpenAdState.isShowingAd = false;
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void loadAndShow(String id, String adUnitId) {
        module.setCustomParams(id, adUnitId, JavaOnlyMap.of("section", "news"));
        module.loadAd(id, adUnitId);
        ReactTestContext.runMainLooper();
        module.showAd(id, adUnitId);
        ReactTestContext.runMainLooper();
    }

    @Test
    public void anAdLoadsShowsOverTheWindowAndCloses() {
        loadAndShow("a1", "unit-open");
        assertEquals(Arrays.asList("tradplus_onAOALoaded"), rn.eventNames());
        ReadableMap loaded = rn.deviceEvents("tradplus_onAOALoaded").get(0);
        assertEquals("a1", loaded.getString("id"));
        assertEquals("unit-open", loaded.getString("adUnitId"));
        // The shown ad is found by its "Ad" text in the window's decor view, and the shared flag
        // is set.
        assertNotNull(ReactTestContext.findByText(screen(), "Ad"));
        assertTrue(AppOpenAdState.isShowingAd);

        ReactTestContext.findByText(screen(), "Close").performClick();
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAOALoaded", "tradplus_onAOAClosed"), rn.eventNames());
        assertEquals("a1", rn.deviceEvents("tradplus_onAOAClosed").get(0).getString("id"));
        assertNull(ReactTestContext.findByText(screen(), "Ad"));
        assertFalse(AppOpenAdState.isShowingAd);
    }

    @Test
    public void callsWaitWhileAnAdShowsAndAnEmptyUnitFailsToLoad() {
        loadAndShow("a1", "unit-open");
        // While a1 is showing, this load of a2 and the cleanup of a1 add no events.
        module.loadAd("a2", "");
        module.cleanup("a1");
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAOALoaded"), rn.eventNames());

        ReactTestContext.findByText(screen(), "Close").performClick();
        // After closing, a second load of a2 with an empty unit id fails with errorType
        // UNEXPECTED_ERROR and raw code 1. Only one failure event appears in all.
        module.loadAd("a2", "");
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("tradplus_onAOALoaded", "tradplus_onAOAClosed", "tradplus_onAOAFailedToLoad"), rn.eventNames());
        ReadableMap failed = rn.deviceEvents("tradplus_onAOAFailedToLoad").get(0);
        assertEquals("a2", failed.getString("id"));
        assertEquals("UNEXPECTED_ERROR", failed.getString("errorType"));
        assertEquals(1, failed.getMap("errorDetail").getInt("errorCodeRaw"));
        assertEquals("ad unit id is empty", failed.getMap("errorDetail").getString("errorMessage"));
    }
}
