/*
 * Draws a play/pause button whose icon and background follow the player mode. Play and Replay show
 * the play icon on the "on" background, while Pause shows the pause icon on the "off" background.
 * setHK01PlayerConfig takes icons, theme colour and corner radius from the config and rebuilds
 * mBackgroundOn, mBackgroundOff and mRipple. render reads those fields, so a new config shows only
 * after the next render.
 */
package com.hk01.videokit.views.TsuenWan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.R;
import com.hk01.videokit.views.Daolab.HK01PlayPauseButton;

public class TsuenWanPlayPauseButton extends HK01PlayPauseButton {
    private final Drawable BACKGROUND_ON = ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_round_corner_on);
    private final Drawable BACKGROUND_OFF = ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_round_corner_off);
    /**
     * Null below Lollipop, which leaves the foreground set by render null there.
     */
    private final Drawable RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_ripple) : null;

    private Drawable mBackgroundOn = BACKGROUND_ON;
    private Drawable mBackgroundOff = BACKGROUND_OFF;
    private Drawable mRipple = RIPPLE;

    public TsuenWanPlayPauseButton(Context context) {
        // Each constructor chains to the three-argument one, so the TsuenWan play and pause icons
        // are set on every creation path.
        this(context, null);
    }

    public TsuenWanPlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsuenWanPlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These icons hold until setHK01PlayerConfig replaces them with the config's own.
        imgResPlay = R.drawable.video_player_tsuenwan_button_play;
        imgResPause = R.drawable.video_player_tsuenwan_button_pause;
    }

    @Override
    protected void render() {
        // A mode not listed here leaves the icon and background unchanged.
        switch (getMode()) {
            case Play:
                ivImage.setImageResource(imgResPlay);
                setBackground(mBackgroundOn);
                break;
            case Pause:
                ivImage.setImageResource(imgResPause);
                setBackground(mBackgroundOff);
                break;
            case Replay:
                ivImage.setImageResource(imgResPlay);
                setBackground(mBackgroundOn);
                break;
        }
        // The ripple is set after the switch, whatever the mode.
        setForeground(mRipple);
    }

    @Override
    public void setHK01PlayerConfig(HK01PlayerConfig config) {
        super.setHK01PlayerConfig(config);

        // The values come from mHK01PlayerConfig, read after the superclass call, not from the
        // argument directly.
        setImgResPlay(mHK01PlayerConfig.getPlayImgRes());
        setImgResPause(mHK01PlayerConfig.getPauseImgRes());
        int themeColor = mHK01PlayerConfig.getThemeColor();
        float buttonCornerRadius = mHK01PlayerConfig.getHK01PlayerLayoutConfig().getButtonCornerRadius();

        // Both backgrounds are mutated from the BACKGROUND_ON and BACKGROUND_OFF objects
        // themselves, so each call overwrites the previous colour and radius. The casts need both
        // shape resources to load as GradientDrawable, or they throw ClassCastException.
        GradientDrawable backgroundOn = (GradientDrawable) BACKGROUND_ON.mutate();
        // Only the "on" background takes the theme colour; the "off" one keeps its resource colour
        // and gets just the radius.
        backgroundOn.setColor(themeColor);
        backgroundOn.setCornerRadius(buttonCornerRadius);
        mBackgroundOn = backgroundOn;

        GradientDrawable backgroundOff = (GradientDrawable) BACKGROUND_OFF.mutate();
        backgroundOff.setCornerRadius(buttonCornerRadius);
        mBackgroundOff = backgroundOff;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A theme colour of 0 keeps the untinted RIPPLE. Any other colour tints a fresh copy,
            // e.g. 0xFF2196F3 becomes a single-colour list used in every state.
            if (themeColor == 0) {
                mRipple = RIPPLE;
            } else {
                RippleDrawable rippleDrawable = (RippleDrawable) RIPPLE.getConstantState().newDrawable().mutate();
                rippleDrawable.setColor(ColorStateList.valueOf(themeColor));
                mRipple = rippleDrawable;
            }
        }
    }
}
