package com.hk01.news_app.TradPlus.InterstitialAd;

import com.tradplus.ads.base.bean.TPAdError;

/**
 * Callbacks from an interstitial ad to its owning module. id is the JS-side key.
 */
interface TradPlusAdEventListener {
    void onAdLoaded(String id);
    void onAdFailedToLoad(String id, TPAdError error);
    void onAdClosed(String id);
    void onAdFailedToShow(String id);
}
