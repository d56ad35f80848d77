/*
 * Tests the banner ad view manager by creating its view in a resumed activity, giving it an 800 by
 * 400 pixel layout, and checking the view events and the banner child's layout. banner builds the
 * view, wrapping any props in ReactStylesDiffMap, and the first child of that view is the banner
 * itself. The events are read in order after the main looper runs.
 */
package com.hk01.news_app.TradPlus.BannerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.hk01.news_app.testing.ReactTestContext;
import com.tradplus.ads.open.banner.TPBanner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNTradPlusBannerAdViewTest {
    private final ReactTestContext rn = new ReactTestContext();
    private final Activity activity = rn.resumeActivity();

    private ViewGroup banner(ReadableMap props) {
        ViewGroup view = new RNTradPlusBannerAdViewManager().createView(
                7, new ThemedReactContext(rn.context, activity), props == null ? null : new ReactStylesDiffMap(props), null, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 400));
        return view;
    }

    @Test
    public void aBannerLoadsReportsItsSizeAndShowsOnceVisible() {
        // Two size entries are given, 320x50 and a one-element entry, and the size reported on
        // load is 320x50.
        ViewGroup view = banner(JavaOnlyMap.of("adParams", JavaOnlyMap.of(
                "adUnitId", "unit-banner", "sizes", JavaOnlyArray.of(JavaOnlyArray.of(320, 50), JavaOnlyArray.of(300)))));
        ReactTestContext.runMainLooper();
        // The events arrive in this order: request, loaded, size change, then an impression once
        // the banner is visible.
        assertEquals(Arrays.asList("onAdRequest", "onAdLoaded", "onAdSizeChanged", "onAdImpression"), rn.eventNames());
        ReadableMap loaded = rn.viewEvents("onAdLoaded").get(0);
        assertEquals("unit-banner", loaded.getString("adUnitId"));
        assertEquals(320, loaded.getInt("adSizeWidth"));
        assertEquals(50, loaded.getInt("adSizeHeight"));
        assertEquals(320, rn.viewEvents("onAdSizeChanged").get(0).getDouble("width"), 0);
        assertEquals(50, rn.viewEvents("onAdSizeChanged").get(0).getDouble("height"), 0);
        assertEquals("tradplus", rn.viewEvents("onAdImpression").get(0).getString("adPlatform"));

        View tpBanner = view.getChildAt(0);
        assertEquals(View.VISIBLE, tpBanner.getVisibility());
        assertNotNull(ReactTestContext.findByText(tpBanner, "Ad"));
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is the 320 dp ad size scaled by density and rounded, and the banner is centred
        // with left = (800 - width) / 2. At density 1 that gives (800 - 320) / 2 = 240.
        assertEquals(Math.round(320 * density), tpBanner.getWidth());
        assertEquals((800 - tpBanner.getWidth()) / 2, tpBanner.getLeft());
    }

    @Test
    public void aFailedLoadReportsTheErrorThenAZeroSizeAndDestroysTheBanner() {
        ViewGroup view = banner(null);
        ((TPBanner) view.getChildAt(0)).loadAd("");
        ReactTestContext.runMainLooper();
        assertEquals(Arrays.asList("onAdFailedToLoad", "onAdSizeChanged"), rn.eventNames());
        assertEquals(1, rn.viewEvents("onAdFailedToLoad").get(0).getInt("errorCode"));
        assertEquals(0, rn.viewEvents("onAdSizeChanged").get(0).getDouble("width"), 0);
        assertEquals(0, rn.viewEvents("onAdSizeChanged").get(0).getDouble("height"), 0);
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
    }

    @Test
    public void theHostGoingAwayDestroysTheBanner() {
        ViewGroup view = banner(null);
        // Destroying the React host destroys the banner, which is left GONE.
        rn.context.onHostDestroy();
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
    }
}
