// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves:
// its Google Ad Manager adapter's banner sizes, handed to a banner through its custom params.
package com.tradplus.ads.google;

import java.util.Map;

public class GAMAdSize {
  public static final String AD_SIZES = "gam_ad_sizes";

  private final int width;
  private final int height;

  private GAMAdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static GAMAdSize custom(int width, int height) {
    return new GAMAdSize(width, height);
  }

  public static void putAdSizes(Map<String, Object> customParams, GAMAdSize[] adSizes) {
    customParams.put(AD_SIZES, adSizes);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
