// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// Per-ad-unit custom segment (key-values the SDK groups traffic by); every request of that unit carries it.
package com.tradplus.ads.base.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SegmentUtils {
  private static final Map<String, Map<String, String>> placementCustomMaps = Collections.synchronizedMap(new HashMap<>());

  public static void initPlacementCustomMap(String adUnitId, Map<String, String> customMap) {
    placementCustomMaps.put(adUnitId, customMap);
  }

  public static Map<String, String> getPlacementCustomMap(String adUnitId) {
    return placementCustomMaps.get(adUnitId);
  }
}
