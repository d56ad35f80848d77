// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// What an interstitial ad tells its listener, on the main thread.
package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface InterstitialAdListener {
  void onAdLoaded(TPAdInfo tpAdInfo);

  void onAdFailed(TPAdError tpAdError);

  void onAdImpression(TPAdInfo tpAdInfo);

  void onAdClicked(TPAdInfo tpAdInfo);

  void onAdClosed(TPAdInfo tpAdInfo);

  void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError);

  void onAdVideoStart(TPAdInfo tpAdInfo);

  void onAdVideoEnd(TPAdInfo tpAdInfo);
}
