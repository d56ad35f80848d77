package com.hk01.news_app.helpers;

import com.facebook.react.bridge.ReadableMap;
import com.tradplus.ads.base.util.SegmentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the custom targeting JS sends with an ad (Google Ad Manager key-values) into what TradPlus takes:
 * the custom params handed to the ad networks, and the per-ad-unit custom segment.
 */
public abstract class GoogleDfpHelper {

    /**
     * Returns the key-values with each value as a String. Never null: a null map gives an empty one.
     */
    public static HashMap<String, Object> setCustomParam(ReadableMap customParams) {
        HashMap<String, Object> params = new HashMap<>();
        if (customParams == null) return params;

        for (Map.Entry<String, Object> entry : customParams.toHashMap().entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                params.put(entry.getKey(), String.valueOf(value));
            }
        }
        return params;
    }

    /**
     * Sets the same key-values as this ad unit's TradPlus custom segment.
     */
    public static void setTPCustomSegment(String adUnitId, ReadableMap customParams) {
        HashMap<String, String> segment = new HashMap<>();
        for (Map.Entry<String, Object> entry : setCustomParam(customParams).entrySet()) {
            segment.put(entry.getKey(), (String) entry.getValue());
        }
        SegmentUtils.initPlacementCustomMap(adUnitId, segment);
    }
}
