/*
 * Registers the TradPlus bridge with React Native: two native modules, for app-open and
 * interstitial ads, and one view manager for banner ads. Each call creates new instances bound to
 * the given context.
 */
package com.hk01.news_app.TradPlus;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.hk01.news_app.TradPlus.AppOpenAd.RNTradPlusAppOpenAdModule;
import com.hk01.news_app.TradPlus.BannerAd.RNTradPlusBannerAdViewManager;
import com.hk01.news_app.TradPlus.InterstitialAd.RNTradPlusInterstitialAdModule;

import java.util.Arrays;
import java.util.List;

public class TradPlusPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The app-open module adds itself as a lifecycle listener in its constructor, so each
        // instance created here is tied to this context's host events.
        return Arrays.asList(
                new RNTradPlusAppOpenAdModule(reactContext),
                new RNTradPlusInterstitialAdModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
          new RNTradPlusBannerAdViewManager()
        );
    }
}
