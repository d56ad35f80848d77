/*
 * A settings holder for one player: setters store what they are given and getters hand it back,
 * and the control views that get this object read it when they build and draw. Two parts are
 * looked up rather than just stored. The layout sizes come from a map keyed by the current layout
 * name, falling back to one shared default. The live badge, title and play/pause images are fixed
 * values, with text sizes converted from sp on each call.
 */
package com.hk01.videokit;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.hk01.videokit.helpers.HK01VideoKitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What a player plays and how it looks: video, autoplay and mute, theme colour, control layout ("v2" is the
 * Tsuen Wan V2 controls), the cover and the control sizes for each layout (PORTRAIT, LANDSCAPE).
 */
public class HK01PlayerConfig {
    private String mVideoId;
    private boolean mAutoplay = true;
    private boolean mDefaultMute = false;
    /**
     * Parsed once per instance. setThemeColor replaces it, and a string that does not parse gives
     * 0 rather than this default.
     */
    private int mThemeColor = Color.parseColor("#0033EE");
    /**
     * Any string is kept as given; nothing here checks it against known layouts.
     */
    private String mUseLayout = "v2";
    private boolean mTitleHidden = false;
    private boolean mShouldBackToBegining = false;
    private boolean mEnableAutoOrientationInFullScreenMode = false;
    private boolean mExitFullscreenOnStop = false;
    private HK01PlayerCoverConfig mHK01PlayerCoverConfig = new HK01PlayerCoverConfig();
    /**
     * Keyed by exact, case-sensitive layout name; setting the same name again replaces the earlier
     * entry.
     */
    private final Map<String, HK01PlayerLayoutConfig> mLayoutConfigs = new HashMap<>();
    /**
     * One instance serves every layout with no entry, so a change made through the object returned
     * for one such layout shows in all of them.
     */
    private final HK01PlayerLayoutConfig mDefaultLayoutConfig = new HK01PlayerLayoutConfig();
    /**
     * Must match a key given to setHK01PlayerLayoutConfig for that layout's sizes to be used.
     */
    private String mCurrentLayout = "PORTRAIT";
    private Object mExtra;

    /**
     * Uses the system display metrics, so the result follows the system font scale: 16 sp at
     * density 2 and font scale 1 gives 32 px.
     */
    private static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public boolean isAutoplay() {
        return mAutoplay;
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public boolean isDefaultMute() {
        return mDefaultMute;
    }

    public void setDefaultMute(boolean defaultMute) {
        mDefaultMute = defaultMute;
    }

    /**
     * No pre-roll is played, so the URL is not kept.
     */
    public void setAdVastUrl(String adVastUrl) {
    }

    /**
     * 0 means no theme colour: the controls keep their own colours.
     */
    public int getThemeColor() {
        return mThemeColor;
    }

    /**
     * A colour that does not parse (or null) gives 0, no theme colour.
     */
    public void setThemeColor(String themeColor) {
        // For example "#FF0000" and "red" both parse, while an empty string gives 0.
        mThemeColor = HK01VideoKitHelper.parseColor(themeColor, 0);
    }

    public String getUseLayout() {
        return mUseLayout;
    }

    public void setUseLayout(String useLayout) {
        mUseLayout = useLayout;
    }

    public boolean isTitleHidden() {
        return mTitleHidden;
    }

    public void setTitleHidden(boolean titleHidden) {
        mTitleHidden = titleHidden;
    }

    public boolean isShouldBackToBegining() {
        return mShouldBackToBegining;
    }

    public void setShouldBackToBegining(boolean shouldBackToBegining) {
        mShouldBackToBegining = shouldBackToBegining;
    }

    public boolean isEnableAutoOrientationInFullScreenMode() {
        return mEnableAutoOrientationInFullScreenMode;
    }

    public void setEnableAutoOrientationInFullScreenMode(boolean enableAutoOrientationInFullScreenMode) {
        mEnableAutoOrientationInFullScreenMode = enableAutoOrientationInFullScreenMode;
    }

    public boolean isExitFullscreenOnStop() {
        return mExitFullscreenOnStop;
    }

    public void setExitFullscreenOnStop(boolean exitFullscreenOnStop) {
        mExitFullscreenOnStop = exitFullscreenOnStop;
    }

    public HK01PlayerCoverConfig getHK01PlayerCoverConfig() {
        return mHK01PlayerCoverConfig;
    }

    public void setHK01PlayerCoverConfig(HK01PlayerCoverConfig hk01PlayerCoverConfig) {
        // Stored as given, so null replaces the default cover and getHK01PlayerCoverConfig then
        // returns null.
        mHK01PlayerCoverConfig = hk01PlayerCoverConfig;
    }

    public void setHK01PlayerLayoutConfig(String layout, HK01PlayerLayoutConfig layoutConfig) {
        // Read on the next getHK01PlayerLayoutConfig call whose current layout matches this name.
        mLayoutConfigs.put(layout, layoutConfig);
    }

    /**
     * The layout config given for the current layout, or the default sizes when none was given.
     */
    public HK01PlayerLayoutConfig getHK01PlayerLayoutConfig() {
        HK01PlayerLayoutConfig layoutConfig = mLayoutConfigs.get(mCurrentLayout);
        return layoutConfig != null ? layoutConfig : mDefaultLayoutConfig;
    }

    public void setCurrentLayout(String currentLayout) {
        // Redraws nothing. A name with no entry, such as "landscape" in lower case, makes
        // getHK01PlayerLayoutConfig return the default sizes.
        mCurrentLayout = currentLayout;
    }

    /**
     * Passed through as given and sent with every player event.
     */
    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    /**
     * Fixed resources, the same whatever layout is set.
     */
    public int getPlayImgRes() {
        return R.drawable.video_player_tsuenwan_button_play;
    }

    public int getPauseImgRes() {
        return R.drawable.video_player_tsuenwan_button_pause;
    }

    public int getLiveLeftImg() {
        return R.drawable.video_player_live_dot;
    }

    public int getLiveColor() {
        return Color.WHITE;
    }

    public float getLiveSize() {
        // Computed on each call, so it follows a font scale change made after the config was
        // built.
        return sp(12);
    }

    public Typeface getLiveTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    public String getLiveTitle() {
        return "LIVE";
    }

    /**
     * These three flags are constant, so nothing in this config hides the live badge or any of its
     * parts.
     */
    public boolean isLiveHidden() {
        return false;
    }

    public boolean isLiveImgHidden() {
        return false;
    }

    public boolean isLiveTitleHidden() {
        return false;
    }

    public Typeface getTitleTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    public float getTitleSize() {
        return sp(16);
    }

    public int getTitleColor() {
        return Color.WHITE;
    }
}
