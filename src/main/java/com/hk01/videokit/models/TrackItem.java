package com.hk01.videokit.models;

/**
 * A video (quality) or text (subtitle) track, named by its label.
 */
public class TrackItem {
    private final String mLabel;

    public TrackItem(String label) {
        mLabel = label;
    }
}
