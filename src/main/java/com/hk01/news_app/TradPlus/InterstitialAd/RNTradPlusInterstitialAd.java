/*
 * Wraps one TradPlus interstitial for one JS-side id and reports its lifecycle to a
 * TradPlusAdEventListener, tagging every report with that id. A null mInterstitialAd means no ad
 * is loading or ready. loadAd creates an SDK object only in that state. The close, load-failure
 * and duplicate-load callbacks reset it to null so the next loadAd starts fresh. The unit id and
 * custom params are read only when the SDK object is created, so changes made after a load take
 * effect on the next fresh instance.
 */
package com.hk01.news_app.TradPlus.InterstitialAd;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.HashMap;

class RNTradPlusInterstitialAd implements InterstitialAdListener, LoadAdEveryLayerListener {
    /**
     * Both fields are written by the module's setCustomParams before loading and are read only
     * inside loadAd.
     */
    public HashMap customParams;
    public String tradplusAdUnitId;

    private TPInterstitial mInterstitialAd;

    private String identifier;
    private TradPlusAdEventListener mListener;

    /**
     * The id is stored so that each callback can tell the shared listener which JS ad it belongs
     * to.
     */
    RNTradPlusInterstitialAd(String id) {
        identifier = id;
    }

    public void setAdEventListener(TradPlusAdEventListener listener) {
        mListener = listener;
    }

    /**
     * A second call while an instance exists does nothing, even if a loaded ad has not yet been
     * shown. This stops parallel requests from the same wrapper.
     */
    void loadAd(ReactApplicationContext context) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new TPInterstitial(context, tradplusAdUnitId);
            mInterstitialAd.setCustomParams(customParams);
            mInterstitialAd.setAdListener(this);
            mInterstitialAd.setAllAdLoadListener(this);
            // The same object receives both the ad callbacks and the per-layer load callbacks, so
            // all SDK reporting funnels through this class.
            mInterstitialAd.loadAd();
        }
    }

    /**
     * If nothing is loaded or the ad is not ready yet, the call returns silently and no event is
     * sent.
     */
    void showAd(Activity activity) {
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd(activity, null);
        }
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {
        if (mListener != null) {
            mListener.onAdLoaded(identifier);
        }
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(identifier, tpAdError);
        }
        // The instance is dropped after reporting, so the next loadAd builds a new TPInterstitial
        // instead of being blocked by the guard.
        mInterstitialAd = null;
    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "onAdImpression");
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "onAdClicked");
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "The ad was dismissed.");
        if (mListener != null) {
            mListener.onAdClosed(identifier);
        }
        // Clearing the instance after dismissal lets the same id load another ad.
        mInterstitialAd = null;
    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i("RNInterstitialAd", "onAdVideoError");
    }

    @Override
    public void onAdVideoStart(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "onAdVideoEnd");
    }

    @Override
    public void onAdAllLoaded(boolean anyLoaded) {
        Log.i("RNInterstitialAd", "onAdAllLoaded");
    }

    @Override
    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "The ad failed to show.");
        if (mListener != null) {
            mListener.onAdFailedToShow(identifier);
        }
        mInterstitialAd = null;
    }

    @Override
    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "oneLayerLoaded");
    }

    @Override
    public void onAdStartLoad(String adUnitId) {
        Log.i("RNInterstitialAd", "onAdStartLoad");
    }

    @Override
    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "oneLayerLoadStart");
    }

    @Override
    public void onBiddingStart(TPAdInfo tpAdInfo) {
        Log.i("RNInterstitialAd", "onBiddingStart");
    }

    @Override
    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i("RNInterstitialAd", "onBiddingEnd");
    }

    /**
     * An overlapping load is reported to JS as a load failure with a locally built "Double
     * request" error. The instance is then discarded.
     */
    @Override
    public void onAdIsLoading(String adUnitId) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(identifier, new TPAdError("Double request"));
        }
        mInterstitialAd = null;
    }
}
