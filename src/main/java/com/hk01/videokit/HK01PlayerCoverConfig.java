/*
 * A plain holder for cover settings, with no defaults and no checks: every field stays null or 0
 * until set. Colours are kept as unparsed strings, unlike the theme colour in HK01PlayerConfig, so
 * whoever reads them must parse them.
 */
package com.hk01.videokit;

import android.graphics.drawable.Drawable;

/**
 * The cover a player shows before playback: an image (loaded from a URL, with a placeholder while it loads) and a
 * play button over it.
 */
public class HK01PlayerCoverConfig {
    /**
     * Null until set, and nothing here checks that the string is a URL.
     */
    private String mImageUrl;
    private Drawable mPlaceholderImage;
    /**
     * Kept as text; an unparsable value is only found when it is read and parsed.
     */
    private String mPlaceholderBackgroundColor;
    private Drawable mCoverPlayImage;
    /**
     * 0 until set, and not converted here, unlike the sizes in HK01PlayerLayoutConfig.
     */
    private float mCoverPlayViewCornerRadius;
    private String mCoverPlayViewBackgroundColor;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholderImage;
    }

    public void setPlaceholderImage(Drawable placeholderImage) {
        mPlaceholderImage = placeholderImage;
    }

    public String getPlaceholderBackgroundColor() {
        return mPlaceholderBackgroundColor;
    }

    public void setPlaceholderBackgroundColor(String placeholderBackgroundColor) {
        mPlaceholderBackgroundColor = placeholderBackgroundColor;
    }

    public Drawable getCoverPlayImage() {
        return mCoverPlayImage;
    }

    public void setCoverPlayImage(Drawable coverPlayImage) {
        mCoverPlayImage = coverPlayImage;
    }

    public float getCoverPlayViewCornerRadius() {
        return mCoverPlayViewCornerRadius;
    }

    public void setCoverPlayViewCornerRadius(float coverPlayViewCornerRadius) {
        mCoverPlayViewCornerRadius = coverPlayViewCornerRadius;
    }

    public String getCoverPlayViewBackgroundColor() {
        return mCoverPlayViewBackgroundColor;
    }

    public void setCoverPlayViewBackgroundColor(String coverPlayViewBackgroundColor) {
        mCoverPlayViewBackgroundColor = coverPlayViewBackgroundColor;
    }
}
