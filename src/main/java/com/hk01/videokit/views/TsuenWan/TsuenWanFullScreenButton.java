/*
 * Draws a full-screen toggle whose icon shows either enter or exit full screen, over a rounded
 * background with a ripple foreground on Lollipop and later. Theme colour and corner radius from
 * the config only replace the drawables in mRipple and mBackground. render applies those fields
 * together with the icon, so config changes appear only once render is called again.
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
import com.hk01.videokit.views.Daolab.HK01FullScreenButton;

public class TsuenWanFullScreenButton extends HK01FullScreenButton {
    private final Drawable BACKGROUND_OFF = ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_round_corner_off);
    /**
     * RIPPLE, and therefore mRipple, is null below Lollipop.
     */
    private final Drawable RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_ripple) : null;

    private Drawable mBackground = BACKGROUND_OFF;
    private Drawable mRipple = RIPPLE;


    public TsuenWanFullScreenButton(Context context) {
        super(context);
    }

    public TsuenWanFullScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TsuenWanFullScreenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void render() {
        // While full screen, the exit icon is shown; otherwise the enter icon is shown.
        int resId = isFullscreen() ?
                R.drawable.video_player_tsuenwan_button_exit_screen :
                R.drawable.video_player_tsuenwan_button_full_screen;

        ivImage.setImageResource(resId);
        setBackground(mBackground);
        setForeground(mRipple);
    }

    @Override
    public void setThemeColor(int themeColor) {
        super.setThemeColor(themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colour 0 means the shared untinted RIPPLE is reused.
            if (mThemeColor == 0) {
                mRipple = RIPPLE;
            } else {
                // A new copy of RIPPLE with its own state is tinted, so RIPPLE keeps its colour.
                RippleDrawable rippleDrawable = (RippleDrawable) RIPPLE.getConstantState().newDrawable().mutate();
                // The single colour from valueOf applies to every state of the ripple.
                rippleDrawable.setColor(ColorStateList.valueOf(mThemeColor));
                mRipple = rippleDrawable;
            }
        }
    }

    public void setHK01PlayerLayerConfig(HK01PlayerConfig config) {
        final int themeColor = config.getThemeColor();
        final float buttonCornerRadius = config.getHK01PlayerLayoutConfig().getButtonCornerRadius();

        setThemeColor(themeColor);

        // The off background must load as a GradientDrawable for this cast to succeed. Because
        // mutate returns the same object, repeated configs overwrite the radius rather than
        // stacking: a radius of 12f gives 12 px corners.
        GradientDrawable background = (GradientDrawable) mBackground.mutate();
        background.setCornerRadius(buttonCornerRadius);
        mBackground = background;
    }
}
