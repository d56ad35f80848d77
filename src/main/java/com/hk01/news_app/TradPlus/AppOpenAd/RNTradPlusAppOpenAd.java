/*
 * Wraps one TradPlus splash ad used as an app-open ad: it loads the ad, shows it full screen on
 * top of the current activity's window, and reports each outcome to a listener, tagged with the
 * caller's identifier and ad unit id. The static flag AppOpenAdState.isShowingAd is shared with
 * other code. It is set on impression and cleared when the ad container is removed, and while it
 * is set, custom params, loading and showing are all ignored. setCustomParam must run before
 * loadAd for its params to reach the splash, and showAd only works once a load has made the splash
 * ready. Load failure, show failure and close each call destroy before notifying the listener.
 */
package com.hk01.news_app.TradPlus.AppOpenAd;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.hk01.news_app.helpers.AppOpenAdState;
import com.hk01.news_app.helpers.GoogleDfpHelper;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;

/**
 * This class is its own splash listener, so the SDK callbacks below arrive on the same object that
 * owns the splash and the container.
 */
class RNTradPlusAppOpenAd extends SplashAdListener {

    private final String identifier;
    private final String adUnitId;
    private final TradPlusAdEventListener listener;
    private FrameLayout adContainer;
    /**
     * Stays null until setCustomParam runs; after that, each new splash created in loadAd receives
     * it.
     */
    private HashMap customParams;
    /**
     * Null before the first load and after destroy; each loadAd creates a new instance.
     */
    private TPSplash splashAd;

    RNTradPlusAppOpenAd(String identifier,
                        String adUnitId,
                        TradPlusAdEventListener listener) {
        this.identifier = identifier;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    String getAdUnitId() {
        return this.adUnitId;
    }

    void setCustomParam(ReadableMap customParams) {
        // The flag is static, so an app-open ad showing from any instance blocks changes here too.
        if (AppOpenAdState.isShowingAd) return;

        this.customParams = GoogleDfpHelper.setCustomParam(customParams);

        GoogleDfpHelper.setTPCustomSegment(this.adUnitId, customParams);
    }

    void loadAd(ReactApplicationContext context) {
        if (AppOpenAdState.isShowingAd) return;

        // An earlier splash of this id is torn down first, so its late callbacks cannot reach the new one.
        destroy();
        splashAd = new TPSplash(context.getCurrentActivity(), this.adUnitId);
        splashAd.setAdListener(this);
        splashAd.setCustomParams(customParams);
        splashAd.loadAd(null);
    }

    void showAd(Activity activity) {
        if (AppOpenAdState.isShowingAd) return;

        // A missing or closing activity, or a splash that is absent or not ready, is reported as a
        // show failure instead of being shown, and any leftover splash is torn down first.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || splashAd == null || !splashAd.isReady()) {
            destroy();
            listener.onAdFailedToShow(identifier, adUnitId);
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The black, clickable container fills the decor view, so the ad covers the whole window
        // and taps do not reach the views beneath it.
        adContainer = new FrameLayout(activity);
        adContainer.setBackgroundColor(Color.BLACK);
        adContainer.setClickable(true);
        decorView.addView(adContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAd.showAd(adContainer, null);
    }

    void destroy() {
        removeContainer();
        if (splashAd != null) {
            // The listener is detached before onDestroy, so no callback from the old splash can
            // reach this object afterwards.
            splashAd.setAdListener(null);
            splashAd.onDestroy();
            splashAd = null;
        }
    }

    private void removeContainer() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            if (adContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            adContainer = null;
            // The shared flag is cleared only when a container actually existed, so destroying an
            // instance that never showed leaves another instance's showing state alone.
            AppOpenAdState.isShowingAd = false;
        }
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
        Log.i("RNTradPlusAppOpenAd", "onAdLoaded");
        // A load is reported only when the splash also reports ready, so the JS side is not told
        // it can show an ad that showAd would refuse.
        if (splashAd.isReady()) {
            listener.onAdLoaded(identifier, adUnitId);
        }
    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i("RNTradPlusAppOpenAd", "onAdImpression");
        // The flag is raised on impression rather than in showAd, so the guards only start to
        // block once the ad is actually on screen.
        AppOpenAdState.isShowingAd = true;
    }

    @Override
    public void onAdLoadFailed(TPAdError tpAdError) {
        Log.i("RNTradPlusAppOpenAd", "onAdLoadFailed " + tpAdError.getErrorMsg());
        destroy();
        listener.onAdFailedToLoad(identifier, adUnitId, tpAdError);
    }

    @Override
    public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i("RNTradPlusAppOpenAd", "onAdShowFailed " + tpAdError.getErrorMsg());
        destroy();
        listener.onAdFailedToShow(identifier, adUnitId);
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i("RNTradPlusAppOpenAd", "onAdClosed");
        destroy();
        listener.onAdClosed(identifier, adUnitId);
    }
}
