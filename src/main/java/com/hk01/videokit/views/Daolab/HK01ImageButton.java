package com.hk01.videokit.views.Daolab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A player button: an image centred in a frame, drawn by render() for the button's state.
 */
public abstract class HK01ImageButton extends FrameLayout {
    protected ImageView ivImage;
    protected int mThemeColor;

    public HK01ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ivImage = new ImageView(context);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(ivImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected abstract void render();

    /**
     * Takes effect on the next render().
     */
    public void setThemeColor(int themeColor) {
        mThemeColor = themeColor;
    }
}
