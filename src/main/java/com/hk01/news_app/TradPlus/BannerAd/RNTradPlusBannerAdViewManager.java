/*
 * Registers the banner view with React Native under the name "TPAndroidBannerAdView", creating one
 * RNTradPlusBannerAdView per JS element. JS props reach the view through the adParams setter, and
 * the events listed below become callback props on the JS side.
 */
package com.hk01.news_app.TradPlus.BannerAd;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RNTradPlusBannerAdViewManager extends SimpleViewManager<ViewGroup> {
    @Override
    public String getName() {
        return "TPAndroidBannerAdView";
    }

    @Override
    protected ViewGroup createViewInstance(ThemedReactContext themedReactContext) {
        return new RNTradPlusBannerAdView(themedReactContext);
    }

    @ReactProp(name = "adParams")
    public void setAdParams(ViewGroup container, ReadableMap adParams) {
        // Both values are checked for null, so a cleared prop is ignored rather than passed on to
        // the view.
        if (container != null && adParams != null) {
            // The cast holds because createViewInstance is the only source of the views this
            // manager receives.
            RNTradPlusBannerAdView view = (RNTradPlusBannerAdView) container;
            view.setAdParams(adParams);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event's registrationName equals its key, so the JS callback prop has the same name
        // as the native event.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        builder.put("onAdRequest", MapBuilder.of("registrationName", "onAdRequest"));
        builder.put("onAdClosed", MapBuilder.of("registrationName", "onAdClosed"));
        builder.put("onAdFailedToLoad", MapBuilder.of("registrationName", "onAdFailedToLoad"));
        builder.put("onAdLoaded", MapBuilder.of("registrationName", "onAdLoaded"));
        builder.put("onAppEvent", MapBuilder.of("registrationName", "onAppEvent"));
        builder.put("onAdSizeChanged", MapBuilder.of("registrationName", "onAdSizeChanged"));
        builder.put("onAdImpression", MapBuilder.of("registrationName", "onAdImpression"));

        return builder.build();
    }
}
