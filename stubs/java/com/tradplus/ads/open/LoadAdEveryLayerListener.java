// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// Progress of one load through the unit's waterfall layers (the stand-in has one layer: its placeholder).
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
  void onAdAllLoaded(boolean anyLoaded);

  void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo);

  void oneLayerLoaded(TPAdInfo tpAdInfo);

  void onAdStartLoad(String adUnitId);

  void oneLayerLoadStart(TPAdInfo tpAdInfo);

  void onBiddingStart(TPAdInfo tpAdInfo);

  void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError);

  void onAdIsLoading(String adUnitId);
}
