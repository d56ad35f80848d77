/*
 * Each setter stores a dp value as given, and each getter converts the stored value to pixels on
 * every call. A change in display density is therefore picked up on the next read.
 */
package com.hk01.videokit;

import android.content.res.Resources;

/**
 * Sizes of the player controls for one layout (PORTRAIT or LANDSCAPE). Values are set in dp, as JavaScript
 * gives them, and read in pixels.
 */
public class HK01PlayerLayoutConfig {
    /**
     * Defaults in dp, used for any size that was never set.
     */
    private int mButtonCornerRadius = 4;
    private int mButtonSpacing = 8;
    private int mButtonHeight = 36;
    private int mFooterHorizontalPadding = 12;
    private int mFooterBottomPadding = 12;
    private int mTopBackgroundGradientHeight = 64;
    private int mBottomBackgroundGradientHeight = 96;

    /**
     * Multiplies by the system density and rounds to the nearest pixel: 36 dp at density 2.75
     * gives 99 px, and 4 dp at 1.5 gives 6. A negative dp gives negative pixels.
     */
    private static int px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int getButtonCornerRadius() {
        return px(mButtonCornerRadius);
    }

    /**
     * Takes dp. Passing a pixel value would convert it a second time when read.
     */
    public void setButtonCornerRadius(int buttonCornerRadius) {
        mButtonCornerRadius = buttonCornerRadius;
    }

    public int getButtonSpacing() {
        return px(mButtonSpacing);
    }

    public void setButtonSpacing(int buttonSpacing) {
        mButtonSpacing = buttonSpacing;
    }

    public int getButtonHeight() {
        return px(mButtonHeight);
    }

    public void setButtonHeight(int buttonHeight) {
        mButtonHeight = buttonHeight;
    }

    public int getFooterHorizontalPadding() {
        return px(mFooterHorizontalPadding);
    }

    public void setFooterHorizontalPadding(int footerHorizontalPadding) {
        mFooterHorizontalPadding = footerHorizontalPadding;
    }

    public int getFooterBottomPadding() {
        return px(mFooterBottomPadding);
    }

    public void setFooterBottomPadding(int footerBottomPadding) {
        mFooterBottomPadding = footerBottomPadding;
    }

    public int getTopBackgroundGradientHeight() {
        return px(mTopBackgroundGradientHeight);
    }

    public void setTopBackgroundGradientHeight(int topBackgroundGradientHeight) {
        mTopBackgroundGradientHeight = topBackgroundGradientHeight;
    }

    public int getBottomBackgroundGradientHeight() {
        return px(mBottomBackgroundGradientHeight);
    }

    public void setBottomBackgroundGradientHeight(int bottomBackgroundGradientHeight) {
        mBottomBackgroundGradientHeight = bottomBackgroundGradientHeight;
    }
}
