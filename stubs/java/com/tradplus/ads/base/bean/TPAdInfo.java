// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// What the listeners learn of a loaded ad: its unit and, for a banner, its size in dp.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
  public String tpAdUnitId;
  public int bannerW;
  public int bannerH;

  public TPAdInfo(String tpAdUnitId) {
    this.tpAdUnitId = tpAdUnitId;
  }
}
