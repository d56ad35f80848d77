package com.hk01.news_app.TradPlus.AppOpenAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    private final RNTradPlusAppOpenAdModule module = new RNTradPlusAppOpenAdModule(rn.context);

    @After
    public void tearDown() {
        AppOpenAdState.isShowingAd = false;
        rn.destroy();
    }

    private View screen() {
        return rn.activity.getWindow().getDecorView();
    }

    private void loadAndShow(String id, String adUnitId) {
        module.setCustomParams(id, adUnitId, JavaOnlyMap.of("section", "news"));
        module.loadAd(id, adUnitId);
        rn.runUiThread();
        module.showAd(id, adUnitId);
        rn.runUiThread();
    }

    @Test
    public void anAdLoadsShowsOverTheWindowAndCloses() {
        loadAndShow("a1", "unit-open");
        assertEquals(Arrays.asList("tradplus_onAOALoaded"), rn.names());
        ReadableMap loaded = rn.params("tradplus_onAOALoaded");
        assertEquals("a1", loaded.getString("id"));
        assertEquals("unit-open", loaded.getString("adUnitId"));
        assertNotNull(ReactTestContext.findByText(screen(), "Ad"));
        assertTrue(AppOpenAdState.isShowingAd);

        ReactTestContext.findByText(screen(), "Close").performClick();
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAOALoaded", "tradplus_onAOAClosed"), rn.names());
        assertEquals("a1", rn.params("tradplus_onAOAClosed").getString("id"));
        assertNull(ReactTestContext.findByText(screen(), "Ad"));
        assertFalse(AppOpenAdState.isShowingAd);
    }

    @Test
    public void callsWaitWhileAnAdShowsAndAnEmptyUnitFailsToLoad() {
        loadAndShow("a1", "unit-open");
        module.loadAd("a2", "");
        module.cleanup("a1");
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAOALoaded"), rn.names());

        ReactTestContext.findByText(screen(), "Close").performClick();
        module.loadAd("a2", "");
        rn.runUiThread();
        assertEquals(Arrays.asList("tradplus_onAOALoaded", "tradplus_onAOAClosed", "tradplus_onAOAFailedToLoad"), rn.names());
        ReadableMap failed = rn.params("tradplus_onAOAFailedToLoad");
        assertEquals("a2", failed.getString("id"));
        assertEquals("UNEXPECTED_ERROR", failed.getString("errorType"));
        assertEquals(1, failed.getMap("errorDetail").getInt("errorCodeRaw"));
        assertEquals("ad unit id is empty", failed.getMap("errorDetail").getString("errorMessage"));
    }
}
