/*
 * Draws an audio toggle whose icon follows the mute state, over a rounded background with a ripple
 * foreground on Lollipop and later. setThemeColor and setHK01PlayerLayerConfig only replace the
 * drawables held in mRipple and mBackground. render is what reads those fields and applies them
 * along with the icon, so a new colour or corner radius shows only after render runs again.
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
import com.hk01.videokit.views.Daolab.HK01AudioButton;

public class TsuenWanAudioButton extends HK01AudioButton {
    private final Drawable BACKGROUND_OFF = ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_round_corner_off);
    /**
     * Below Lollipop RIPPLE is null, so mRipple stays null there and render sets a null
     * foreground.
     */
    private final Drawable RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_ripple) : null;

    private Drawable mBackground = BACKGROUND_OFF;
    private Drawable mRipple = RIPPLE;

    public TsuenWanAudioButton(Context context) {
        super(context);
    }

    public TsuenWanAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TsuenWanAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void render() {
        // The mute state is read again on each render, choosing between the volume-off and
        // volume-on icons.
        int resId = isMute()
                ? R.drawable.video_player_tsuenwan_button_volume_off
                : R.drawable.video_player_tsuenwan_button_volume_on;

        ivImage.setImageResource(resId);
        setBackground(mBackground);
        setForeground(mRipple);
    }

    @Override
    public void setThemeColor(int themeColor) {
        super.setThemeColor(themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A theme colour of 0 keeps the untinted RIPPLE instead of tinting a copy.
            if (mThemeColor == 0) {
                mRipple = RIPPLE;
            } else {
                // A new copy of RIPPLE with its own state is tinted, so RIPPLE keeps its colour.
                RippleDrawable rippleDrawable = (RippleDrawable) RIPPLE.getConstantState().newDrawable().mutate();
                // ColorStateList.valueOf makes a single-colour list used in every state, e.g.
                // 0xFF2196F3 for pressed and idle alike.
                rippleDrawable.setColor(ColorStateList.valueOf(mThemeColor));
                mRipple = rippleDrawable;
            }
        }
    }

    public void setHK01PlayerLayerConfig(HK01PlayerConfig config) {
        final int themeColor = config.getThemeColor();
        final float buttonCornerRadius = config.getHK01PlayerLayoutConfig().getButtonCornerRadius();

        setThemeColor(themeColor);

        // The cast needs the off background to load as a GradientDrawable, or it throws
        // ClassCastException. mutate returns the same object, so each call resets the radius in
        // place, in pixels: 8f rounds every corner by 8 px.
        GradientDrawable background = (GradientDrawable) mBackground.mutate();
        background.setCornerRadius(buttonCornerRadius);
        mBackground = background;
    }
}
