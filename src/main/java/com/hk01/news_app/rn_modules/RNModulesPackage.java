package com.hk01.news_app.rn_modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.hk01.news_app.AnalyticsTracking.HK01AnalyticsTrackingManager;
import com.hk01.news_app.MemberSubscription.RNSubscriptionManager;

import dw.ebook.rn.RNEBookManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the native modules that no other package hands to React Native: comScore, Matomo
 * analytics, subscriptions and the e-book entry. Each call builds new instances bound to the given
 * context.
 */
public class RNModulesPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new RNEBookManager(reactContext),
                new TrackingManagerModule(reactContext),
                new HK01AnalyticsTrackingManager(reactContext),
                new RNSubscriptionManager(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
