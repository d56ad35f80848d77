/*
 * Holds the mute state and redraws through render(), which a subclass supplies to draw that state.
 */
package com.hk01.videokit.views.Daolab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Mute/unmute button.
 */
public abstract class HK01AudioButton extends HK01ImageButton {
    /**
     * False at first, so the button starts unmuted until setMute is called.
     */
    private boolean mIsMute;

    public HK01AudioButton(Context context) {
        this(context, null);
    }

    public HK01AudioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HK01AudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
        // Redraws on every call, even when the value has not changed.
        render();
    }
}
