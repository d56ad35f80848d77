/*
 * Callbacks through which an app-open ad reports load, load failure, close and show failure to its
 * owner, each with the caller's id and ad unit id.
 */
package com.hk01.news_app.TradPlus.AppOpenAd;

import com.tradplus.ads.base.bean.TPAdError;

interface TradPlusAdEventListener {
    void onAdLoaded(String id, String adUnitId);
    void onAdFailedToLoad(String id, String adUnitId, TPAdError error);
    void onAdClosed(String id, String adUnitId);
    void onAdFailedToShow(String id, String adUnitId);
}
