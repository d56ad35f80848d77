package com.hk01.videokit.helpers;

import android.graphics.Color;

import java.util.Locale;

/**
 * Formatting and parsing shared by the player views.
 */
public class HK01VideoKitHelper {

    /**
     * Formats a time as "m:ss", or "mm:ss" when padMinutes; an hour or more gives "h:mm:ss".
     */
    public static String stringForTime(long timeMs, boolean padMinutes) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, padMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds);
    }

    /**
     * Parses a colour string such as "#RRGGBB", "#AARRGGBB" or a colour name; null or a string that does not
     * parse gives the fallback.
     */
    public static int parseColor(String color, int fallback) {
        if (color == null) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
