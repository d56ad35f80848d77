// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// What a splash (app-open) ad tells its listener, on the main thread.
package com.tradplus.ads.open.splash;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public abstract class SplashAdListener {
  public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {}

  public void onAdLoadFailed(TPAdError tpAdError) {}

  public void onAdImpression(TPAdInfo tpAdInfo) {}

  public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {}

  public void onAdClosed(TPAdInfo tpAdInfo) {}
}
