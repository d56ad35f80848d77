/*
 * Exposes app-open ads to JavaScript as the native module "TradPlusAppOpenAd". Each bridge method
 * runs on the UI thread and works on an RNTradPlusAppOpenAd kept in appOpenAdMap under the
 * caller's id; the ad is created, or replaced, on demand. Ads report back through
 * TradPlusAdEventListener, and the module turns each report into a device event. After a failure
 * or a close, the map entry is dropped, so the next call creates a fresh ad. When the host is
 * destroyed or the module is invalidated, every stored ad is destroyed.
 */
package com.hk01.news_app.TradPlus.AppOpenAd;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hk01.news_app.helpers.AppOpenAdState;
import com.tradplus.ads.base.bean.TPAdError;

import java.util.HashMap;

public class RNTradPlusAppOpenAdModule extends ReactContextBaseJavaModule implements TradPlusAdEventListener, LifecycleEventListener {

    private static final String EVENT_LOADED = "tradplus_onAOALoaded";
    private static final String EVENT_FAILED = "tradplus_onAOAFailedToLoad";
    private static final String EVENT_CLOSED = "tradplus_onAOAClosed";
    private static final String EVENT_FAILED_SHOW = "tradplus_onAOAFailedToShow";
    /**
     * Maps a JS-chosen id to its ad. The bridge methods read and write it only inside UI-thread
     * runnables.
     */
    private final HashMap<String, RNTradPlusAppOpenAd> appOpenAdMap = new HashMap<>();

    public RNTradPlusAppOpenAdModule(ReactApplicationContext context) {
        super(context);
        context.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "TradPlusAppOpenAd";
    }

    @ReactMethod
    public void setCustomParams(String id,
                                String adUnitId,
                                ReadableMap customParams) {
        // Calling setCustomParams also creates the ad for this id if none exists yet, so params
        // can be set before the first load.
        UiThreadUtil.runOnUiThread(() -> {
            RNTradPlusAppOpenAd ad = getAppOpenAd(id, adUnitId);
            ad.setCustomParam(customParams);
        });
    }

    @ReactMethod
    public void loadAd(String id,
                       String adUnitId) {
        UiThreadUtil.runOnUiThread(() -> {
            RNTradPlusAppOpenAd ad = getAppOpenAd(id, adUnitId);
            // Each call passes the application context; the ad reads the current activity from it
            // when it creates its splash.
            ad.loadAd(this.getReactApplicationContext());
        });
    }

    @ReactMethod
    public void showAd(String id,
                       String adUnitId) {
        UiThreadUtil.runOnUiThread(() -> {
            RNTradPlusAppOpenAd ad = getAppOpenAd(id, adUnitId);
            // The current activity may be null here; the ad then reports a show failure rather
            // than throwing.
            ad.showAd(this.getReactApplicationContext().getCurrentActivity());
        });
    }

    @ReactMethod
    public void cleanup(String id) {
        UiThreadUtil.runOnUiThread(() -> {
            // While an ad is on screen, cleanup does nothing at all, and the entry stays in the
            // map until that ad's close callback removes it.
            if(AppOpenAdState.isShowingAd) return;
            
            RNTradPlusAppOpenAd ad = appOpenAdMap.remove(id);
            if (ad != null) {
                ad.destroy();
            }
        });
    }

    /**
     * Returns the ad for this id. A new one is created when none exists or the stored one has a
     * different unit id, and it takes that id's map entry; the ad it replaces is destroyed.
     */
    private RNTradPlusAppOpenAd getAppOpenAd(String id, String adUnitId) {
        RNTradPlusAppOpenAd ad = this.appOpenAdMap.get(id);
        // For example, if id "a" holds an ad for unit "X" and a call arrives with unit "Y", the
        // "X" ad is destroyed and a new "Y" ad takes the "a" entry.
        if (ad == null || !adUnitId.equals(ad.getAdUnitId())) {
            if (ad != null) ad.destroy();
            ad = new RNTradPlusAppOpenAd(id, adUnitId, this);
            this.appOpenAdMap.put(id, ad);
        }
        return ad;
    }

    private WritableMap createEvent(String id, String adUnitId) {
        WritableMap event = Arguments.createMap();
        event.putString("id", id);
        event.putString("adUnitId", adUnitId);
        return event;
    }

    @Override
    public void onAdLoaded(String id, String adUnitId) {
        this.sendEvent(EVENT_LOADED, this.createEvent(id, adUnitId));
    }

    @Override
    public void onAdFailedToLoad(String id, String adUnitId, TPAdError error) {
        // The ad has already destroyed itself before it calls this, so only the map entry needs to
        // be dropped.
        appOpenAdMap.remove(id);
        WritableMap errorDetail = Arguments.createMap();
        errorDetail.putString("errorMessage", error.getErrorMsg());
        errorDetail.putString("errorCode", String.valueOf(error.getErrorCode()));
        // The code is sent both as a string under errorCode and as an int under errorCodeRaw.
        errorDetail.putInt("errorCodeRaw", error.getErrorCode());

        WritableMap event = this.createEvent(id, adUnitId);
        event.putString("errorType", "UNEXPECTED_ERROR");
        event.putMap("errorDetail", errorDetail);
        this.sendEvent(EVENT_FAILED, event);
    }

    @Override
    public void onAdClosed(String id, String adUnitId) {
        appOpenAdMap.remove(id);
        this.sendEvent(EVENT_CLOSED, this.createEvent(id, adUnitId));
    }

    @Override
    public void onAdFailedToShow(String id, String adUnitId) {
        appOpenAdMap.remove(id);
        this.sendEvent(EVENT_FAILED_SHOW, this.createEvent(id, adUnitId));
    }

    private void sendEvent(String eventName, WritableMap params) {
        ReactContext reactContext = this.getReactApplicationContext();

        // Events are dropped without queuing when no React instance is active.
        if (reactContext.hasActiveReactInstance()) {
          reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
        }
    }

    @Override
    public void onHostDestroy() {
        UiThreadUtil.runOnUiThread(this::destroyAds);
    }

    @Override
    public void invalidate() {
        // The listener is removed first, so onHostDestroy cannot queue a second teardown once
        // invalidation has begun.
        this.getReactApplicationContext().removeLifecycleEventListener(this);
        UiThreadUtil.runOnUiThread(this::destroyAds);
        super.invalidate();
    }

    private void destroyAds() {
        for (RNTradPlusAppOpenAd ad : appOpenAdMap.values()) {
            ad.destroy();
        }
        // The map is cleared after the loop, because destroy does not touch the map and the
        // iteration would fail if it changed.
        appOpenAdMap.clear();
    }

    @Override
    public void onHostResume() {}

    @Override
    public void onHostPause() {}

    // Required for NativeEventEmitter
    @ReactMethod
    public void addListener(String eventName) {
    }

    /**
     * Both methods are deliberately no-ops; events are emitted regardless of how many JS listeners
     * exist.
     */
    @ReactMethod
    public void removeListeners(double count) {
    }
}
