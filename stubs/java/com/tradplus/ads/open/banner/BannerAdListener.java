// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// What a banner tells its listener, on the main thread.
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public abstract class BannerAdListener {
  public void onAdLoaded(TPAdInfo tpAdInfo) {}

  public void onAdLoadFailed(TPAdError tpAdError) {}

  public void onAdImpression(TPAdInfo tpAdInfo) {}
}
