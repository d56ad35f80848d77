package com.hk01.news_app.helpers;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tradplus.ads.base.util.SegmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the custom targeting JS sends with an ad (Google Ad Manager key-values) into what TradPlus takes:
 * the custom params handed to the ad networks, and the per-ad-unit custom segment.
 */
public abstract class GoogleDfpHelper {

    /**
     * Returns the key-values with each value as a String, or a list of Strings for an array. Never null:
     * a null map gives an empty one. Example: {section: "news", tags: ["a", 2]} gives
     * {section=news, tags=[a, 2]}.
     */
    public static HashMap<String, Object> setCustomParam(ReadableMap customParams) {
        HashMap<String, Object> params = new HashMap<>();
        if (customParams == null) return params;

        for (Map.Entry<String, Object> entry : customParams.toHashMap().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
            if (value instanceof List) {
                ArrayList<String> values = new ArrayList<>();
                for (Object item : (List<?>) value) values.add(toText(item));
                params.put(entry.getKey(), values);
            } else if (value != null) {
                params.put(entry.getKey(), toText(value));
            }
        }
        return params;
    }

    /**
     * Sets the same key-values as this ad unit's TradPlus custom segment; a list is joined with commas.
     */
    public static void setTPCustomSegment(String adUnitId, ReadableMap customParams) {
        HashMap<String, String> segment = new HashMap<>();
        for (Map.Entry<String, Object> entry : setCustomParam(customParams).entrySet()) {
            Object value = entry.getValue();
            segment.put(entry.getKey(), value instanceof List ? TextUtils.join(",", (List<?>) value) : (String) value);
        }
        SegmentUtils.initPlacementCustomMap(adUnitId, segment);
    }

    // JS numbers arrive as doubles: a whole number is written without ".0".
    private static String toText(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }
}
