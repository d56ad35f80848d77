package com.hk01.videokit.views.Daolab;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.models.TrackItem;
import com.hk01.videokit.models.VideoItem;
import com.hk01.videokit.views.HK01VideoView;

/**
 * The controls drawn over a player. A theme subclass inflates its layout into this view and binds its views to
 * the fields here; the video view tells it the player's state and time, and hears the user's taps and seeks
 * through the EventListener.
 */
public abstract class HK01PlayerControlView extends RelativeLayout implements View.OnClickListener {

    /**
     * What is loaded: nothing yet, an ad or the video itself.
     */
    public enum State { Init, Ad, Content }

    public interface EventListener {
        void onTapPlayer();

        void onTapPlayPause();

        void onTapFullScreen();

        void onTapAudio();

        void onTapQuality();

        void onTapSubtitle();

        void onTapBackToDismissFullScreen();

        void onSeekStart(int progress);

        void onSeeking(int progress);

        void onSeekStop(int progress);
    }

    private static final long ANIMATION_DURATION_MS = 200;

    protected HK01PlayerConfig mHk01PlayerConfig;
    protected EventListener mEventListener;
    protected HK01PlayPauseButton playPauseButton;
    protected HK01FullScreenButton screenModeButton;
    protected HK01AudioButton audioButton;
    /**
     * Progress is a percentage of the video: max 100.
     */
    protected SeekBar seekBar;
    protected TextView tvCurrentTime;
    protected TextView tvRemainingTime;
    protected View vOption;
    protected View vSubtitleOption;
    protected View vQualityOption;
    protected VideoItem mVideo;
    protected State mState;
    /**
     * A live stream shows the live badge; nothing sets it, so it stays false.
     */
    protected boolean mIsLive;
    protected HK01VideoView.PlayerState mPlayerState;
    protected boolean mIsFullscreen;
    protected boolean mIsMute;
    protected int mTimelinePrimaryProgress;
    protected int mTimelineSecondaryProgress;
    private CharSequence mCurrentTime = "";

    public HK01PlayerControlView(Context context) {
        super(context);
        init();
    }

    protected void init() {
        mState = State.Init;
        mPlayerState = HK01VideoView.PlayerState.START;
        mTimelinePrimaryProgress = 0;
        mTimelineSecondaryProgress = 0;
    }

    public HK01PlayerConfig getHK01PlayerConfig() {
        return mHk01PlayerConfig;
    }

    /**
     * Builds the controls for the config (sizes for the current layout, theme colour) and draws the current state.
     */
    public void setHK01PlayerConfig(HK01PlayerConfig config) {
        mHk01PlayerConfig = config;
        removeAllViews();
        inflateLayout();
        bindListeners();
        setThemeColor();
        render();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    protected abstract void inflateLayout();

    protected void bindListeners() {
        setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        screenModeButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        vQualityOption.setOnClickListener(this);
        vSubtitleOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mEventListener == null) {
            return;
        }
        if (v == playPauseButton) {
            mEventListener.onTapPlayPause();
        } else if (v == screenModeButton) {
            mEventListener.onTapFullScreen();
        } else if (v == audioButton) {
            mEventListener.onTapAudio();
        } else if (v == vQualityOption) {
            mEventListener.onTapQuality();
        } else if (v == vSubtitleOption) {
            mEventListener.onTapSubtitle();
        } else {
            mEventListener.onTapPlayer();
        }
    }

    /**
     * Takes the player's state and draws it.
     */
    public void render(VideoItem video, State state, HK01VideoView.PlayerState playerState, boolean isFullscreen, boolean isMute) {
        mVideo = video;
        mState = state;
        mPlayerState = playerState;
        mIsFullscreen = isFullscreen;
        mIsMute = isMute;
        render();
    }

    public void render() {
        updateLayout();
    }

    protected void updateLayout() {
        screenModeButton.setFullscreen(mIsFullscreen);
        audioButton.setMute(mIsMute);
        tvCurrentTime.setText(mCurrentTime);
        seekBar.setProgress(mTimelinePrimaryProgress);
        seekBar.setSecondaryProgress(mTimelineSecondaryProgress);
    }

    public void show() {
        show(true);
    }

    public void hide() {
        hide(true);
    }

    public abstract void show(boolean withAnimation);

    public abstract void hide(boolean withAnimation);

    /**
     * Fades a view in or out; without animation the alpha and visibility are set at once.
     */
    protected void animateVisibility(final View view, final int visibility, boolean animate) {
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(visibility == VISIBLE ? 1f : 0f);
            view.setVisibility(visibility);
        } else if (visibility == VISIBLE) {
            if (view.getVisibility() != VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(VISIBLE);
            }
            view.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS);
        } else {
            view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Played and buffered parts, in percent of the video.
     */
    public void setTimeline(int primaryProgress, int secondaryProgress) {
        mTimelinePrimaryProgress = primaryProgress;
        mTimelineSecondaryProgress = secondaryProgress;
        seekBar.setProgress(primaryProgress);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    public abstract void setCurrentTime(long currentPosition, long currentBufferedPosition, long duration);

    public void setCurrentTime(String currentTime) {
        mCurrentTime = currentTime;
        tvCurrentTime.setText(currentTime);
    }

    public abstract void setQualityTrackItem(TrackItem selectedTrack, TrackItem[] trackList);

    public abstract void setSubtitleTrackItem(TrackItem selectedTrack, TrackItem[] trackList);

    /**
     * Colours the seek bar's thumb with the theme colour (0: its own colour).
     */
    public void setThemeColor() {
        int themeColor = mHk01PlayerConfig.getThemeColor();
        if (themeColor != 0) {
            seekBar.getThumb().mutate().setTint(themeColor);
        }
    }
}
