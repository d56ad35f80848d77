/*
 * Holds whether the player is full screen, and redraws through the subclass's render() each time
 * that state is set.
 */
package com.hk01.videokit.views.Daolab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Enter/exit full-screen button.
 */
public abstract class HK01FullScreenButton extends HK01ImageButton {
    /**
     * False at first, so the button draws the non-full-screen state until setFullscreen is called.
     */
    private boolean mIsFullscreen;

    public HK01FullScreenButton(Context context) {
        this(context, null);
    }

    public HK01FullScreenButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HK01FullScreenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        mIsFullscreen = fullscreen;
        // Redraws on every call, even when the value has not changed.
        render();
    }
}
