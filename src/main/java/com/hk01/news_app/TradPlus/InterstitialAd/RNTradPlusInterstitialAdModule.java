/*
 * Exposes interstitial ads to JavaScript as the native module "TradPlusInterstitialAd", with every
 * call keyed by a string id. Each id maps to an RNTradPlusInterstitialAd that is created on first
 * use and has this module as its listener. The usual order is setCustomParams, then loadAd, then
 * showAd after the loaded event, then cleanup. The module turns callbacks from the wrappers into
 * device events prefixed with "tradplus_", each carrying the id so that JS can route them.
 */
package com.hk01.news_app.TradPlus.InterstitialAd;

import android.app.Activity;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hk01.news_app.helpers.GoogleDfpHelper;
import com.tradplus.ads.base.bean.TPAdError;

import java.util.HashMap;

public class RNTradPlusInterstitialAdModule extends ReactContextBaseJavaModule implements TradPlusAdEventListener {

    /**
     * Holds one wrapper per id until cleanup removes it. Any method that is called with an unknown
     * id creates a new wrapper, with its unit id and params unset.
     */
    private HashMap<String, RNTradPlusInterstitialAd> interstitialAdMap = new HashMap<>();

    private static final String EVENT_LOADED = "tradplus_onAdLoaded";
    private static final String EVENT_FAILED = "tradplus_onAdFailedToLoad";
    private static final String EVENT_FAILED_SHOW = "tradplus_onAdFailedToShow";
    private static final String EVENT_CLOSED = "tradplus_onAdClosed";
    private static final String EVENT_RECEIVED_APP_EVENT = "tradplus_onAppEvent";

    public RNTradPlusInterstitialAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setCustomParams(String id, String adUnitId, ReadableMap customParams) {
        final RNTradPlusInterstitialAd interstitialAd = getInterstitialAd(id);
        interstitialAd.tradplusAdUnitId = adUnitId;
        interstitialAd.customParams = GoogleDfpHelper.setCustomParam(customParams);
        GoogleDfpHelper.setTPCustomSegment(adUnitId, customParams);
    }

    @ReactMethod
    public void loadAd(String id) {
        final RNTradPlusInterstitialAd interstitialAd = getInterstitialAd(id);
        // Loading is posted to the current activity's UI thread. If there is no activity, the
        // request is dropped and no event reaches JS.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(getReactApplicationContext());
            }
        });
    }

    @ReactMethod
    public void showAd(String id) {
        final RNTradPlusInterstitialAd interstitialAd = getInterstitialAd(id);
        // The activity is captured when the call arrives, and runOnUiThread looks it up again.
        // Both lookups need a live activity for the ad to show.
        final Activity activity = getReactApplicationContext().getCurrentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.showAd(activity);
            }
        });
    }

    @ReactMethod
    public void cleanup(String id) {
        // Only the map entry is removed. The wrapper keeps this module as its listener, so late
        // SDK callbacks still emit events for the removed id.
        interstitialAdMap.remove(id);
    }

    @Override
    public String getName() {
        return "TradPlusInterstitialAd";
    }

    /**
     * This lookup is lazy: a missing id creates a wrapper, wires this module in as its listener
     * and stores it, so callers never get null.
     */
    private RNTradPlusInterstitialAd getInterstitialAd(String id) {
        RNTradPlusInterstitialAd rnTradPlusInterstitialAd = interstitialAdMap.get(id);
        if (rnTradPlusInterstitialAd == null) {
            rnTradPlusInterstitialAd = new RNTradPlusInterstitialAd(id);
            rnTradPlusInterstitialAd.setAdEventListener(this);
            interstitialAdMap.put(id, rnTradPlusInterstitialAd);
        }
        return rnTradPlusInterstitialAd;
    }

    /**
     * This helper does nothing when no activity is attached, for example while the app is in the
     * background.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onAdLoaded(String id) {
        WritableMap params = Arguments.createMap();
        params.putString("id", id);
        sendEventToJS(EVENT_LOADED, params);
    }

    @Override
    public void onAdFailedToLoad(String id, TPAdError tpAdError) {
        // JS receives {id, errorDetail: {errorMessage, errorCode}}, built from the SDK error or
        // from the wrapper's synthetic "Double request" error.
        WritableNativeMap errorDetail = Arguments.makeNativeMap(
                ImmutableMap.of("errorMessage", tpAdError.getErrorMsg(), "errorCode", tpAdError.getErrorCode())
        );

        WritableMap params = Arguments.createMap();
        params.putString("id", id);
        params.putMap("errorDetail", errorDetail);
        sendEventToJS(EVENT_FAILED, params);
    }

    @Override
    public void onAdClosed(String id) {
        WritableMap params = Arguments.createMap();
        params.putString("id", id);
        sendEventToJS(EVENT_CLOSED, params);
    }

    public void onAppEvent(String id, String name, String info) {
        WritableMap params = Arguments.createMap();
        params.putString("id", id);
        params.putString("name", name);
        params.putString("info", info);
        sendEventToJS(EVENT_RECEIVED_APP_EVENT, params);
    }

    @Override
    public void onAdFailedToShow(String id) {
        WritableMap params = Arguments.createMap();
        params.putString("id", id);
        sendEventToJS(EVENT_FAILED_SHOW, params);
    }

    /**
     * If no React context is available, the event is silently discarded.
     */
    private void sendEventToJS(String event, WritableMap params) {
        ReactContext reactContext = getReactApplicationContext();
        if (reactContext == null) {
            return;
        }

        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }
}
