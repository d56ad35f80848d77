/*
 * Holds the button's mode, the config and the two image resource ids, and leaves drawing to the
 * subclass's render(). Only setMode redraws; the other setters take effect on the next render.
 */
package com.hk01.videokit.views.Daolab;

import android.content.Context;
import android.util.AttributeSet;

import com.hk01.videokit.HK01PlayerConfig;

/**
 * Play/pause/replay button: the play image in Play and Replay, the pause image in Pause.
 */
public abstract class HK01PlayPauseButton extends HK01ImageButton {
    public enum Mode { Play, Pause, Replay }

    /**
     * 0 until set by setImgResPlay and setImgResPause.
     */
    protected int imgResPlay;
    protected int imgResPause;
    protected HK01PlayerConfig mHK01PlayerConfig;
    /**
     * Starts in Play.
     */
    private Mode mMode = Mode.Play;

    public HK01PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        render();
    }

    public void setHK01PlayerConfig(HK01PlayerConfig config) {
        // Stored without a redraw; it is read on the next render().
        mHK01PlayerConfig = config;
    }

    public void setImgResPlay(int imgResPlay) {
        this.imgResPlay = imgResPlay;
    }

    public void setImgResPause(int imgResPause) {
        this.imgResPause = imgResPause;
    }
}
