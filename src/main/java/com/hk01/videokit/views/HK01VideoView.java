/*
 * An inline video player view that stacks the player's surface, a controls view and a cover inside
 * one container. A video loads only through setParams, which also rebuilds or restyles the
 * controls and cover. Player events arrive in onPlayerEvent, which updates the control state and
 * player state, renders the controls from all state fields and passes the event to emitEvent with
 * its properties. For full screen, onTapFullScreen places this view in
 * HK01FullScreenActivity.sVideoView and starts that activity, whose onCreate calls
 * showInFullscreen to move the container in; dismissFullscreen moves it back and finishes the
 * activity. The host calls onPause, onResume and onDestroy itself.
 */
package com.hk01.videokit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.HK01PlayerCoverConfig;
import com.hk01.videokit.HK01VideoKit;
import com.hk01.videokit.helpers.HK01VideoKitHelper;
import com.hk01.videokit.models.TrackItem;
import com.hk01.videokit.models.VideoItem;
import com.hk01.videokit.views.Daolab.HK01PlayerControlView;
import com.hk01.videokit.views.TsuenWan.TsuenWanPlayerControlView;
import com.hk01.videokit.views.TsuenWanV2.TsuenWanPlayerControlViewV2;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.plugins.ads.AdEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An inline video player: the player's surface, the controls of the chosen layout ("v2": Tsuen Wan V2, any other:
 * Tsuen Wan) and a cover until the first frame. All three sit in a container that moves into a full-screen
 * activity and back. Player events are told to emitEvent.
 */
public class HK01VideoView extends FrameLayout implements HK01PlayerControlView.EventListener {

    /**
     * START holds before the first play and again after ENDED when the config asks to go back to
     * the beginning; FATAL_ERROR is never set by this class.
     */
    public enum PlayerState { START, PLAYING, PAUSED, ENDED, FATAL_ERROR }

    /**
     * Converted to pixels by screen density, so at density 2 the button is 128 px square with 32
     * px padding on each side, leaving 64 px for the image.
     */
    private static final int COVER_PLAY_SIZE_DP = 64;

    /**
     * The one view that moves between this view and the full-screen activity; its children are the
     * surface at index 0, the controls at index 1 and the cover on top.
     */
    protected ViewGroup mContainerView;
    protected HK01PlayerControlView mPlayerControlView;
    /**
     * A default config, so the constructor can build controls and cover before setParams replaces
     * it.
     */
    protected HK01PlayerConfig mHK01PlayerConfig = new HK01PlayerConfig();
    private final Player mPlayer;
    private final FrameLayout mCoverView;
    private final ImageView mCoverImage;
    private final ImageView mCoverPlayView;
    private VideoItem mVideo;
    /**
     * Init until PLAY arrives, then Content; Ad while an ad plays; back to Init for a new video or
     * after going back to the beginning.
     */
    private HK01PlayerControlView.State mState = HK01PlayerControlView.State.Init;
    private PlayerState mPlayerState = PlayerState.START;
    private boolean mIsMute;
    private boolean mIsFullscreen;
    /**
     * While the seek bar is dragged, rerenderCurrentPosition does nothing, so playhead updates
     * don't move the bar out from under the finger.
     */
    private boolean mIsSeeking;
    /**
     * Makes the cover hide only once per start of a video.
     */
    private boolean mIsFirstFrameRendered;
    /**
     * Set by onPause and cleared by onResume, so playback resumes only if the host's pause stopped
     * it.
     */
    private boolean mWasPlaying;
    /**
     * Set only between showInFullscreen and dismissFullscreen.
     */
    private Activity mFullscreenActivity;

    public HK01VideoView(Context context) {
        super(context);
        mContainerView = new FrameLayout(context);
        addView(mContainerView, matchParent());

        mPlayer = new Player(context);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onEvent(PlayerEvent event) {
                onPlayerEvent(event);
            }
        });
        mPlayer.getView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTapPlayer();
            }
        });
        // Added first, so the surface stays below the controls and cover.
        mContainerView.addView(mPlayer.getView(), matchParent());

        mCoverView = new FrameLayout(context);
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverView.addView(mCoverImage, matchParent());
        mCoverPlayView = new ImageView(context);
        int coverPlaySize = Math.round(COVER_PLAY_SIZE_DP * getResources().getDisplayMetrics().density);
        mCoverPlayView.setPadding(coverPlaySize / 4, coverPlaySize / 4, coverPlaySize / 4, coverPlaySize / 4);
        mCoverView.addView(mCoverPlayView, new LayoutParams(coverPlaySize, coverPlaySize, Gravity.CENTER));
        mCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Added after the surface; applyControlView inserts the controls at index 1, which keeps
        // the cover on top. A tap on it starts playback.
        mContainerView.addView(mCoverView, matchParent());

        applyControlView();
        applyCover(mHK01PlayerConfig.getHK01PlayerCoverConfig());
    }

    private static LayoutParams matchParent() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public HK01PlayerControlView getPlayerControlView() {
        return mPlayerControlView;
    }

    /**
     * Applies the config: the controls and cover are built again; a new video id loads that video, muted if
     * defaultMute, and plays it if autoplay. This view becomes the current player of HK01VideoKit.
     */
    public void setParams(HK01PlayerConfig hk01PlayerConfig) {
        mHK01PlayerConfig = hk01PlayerConfig;
        HK01VideoKit.setCurrentView(this);
        String videoId = hk01PlayerConfig.getVideoId();
        // A null id never loads anything, and the id already loaded is not prepared again, so a
        // second setParams with the same id only restyles without stopping playback.
        boolean isNewVideo = videoId != null && (mVideo == null || !videoId.equals(mVideo.getId()));
        if (isNewVideo) {
            mPlayer.prepare(videoId);
            mVideo = new VideoItem(videoId);
            mState = HK01PlayerControlView.State.Init;
            mPlayerState = PlayerState.START;
            mIsFirstFrameRendered = false;
            mCoverView.setVisibility(VISIBLE);
            // Mute is set only for a new video, so restyling doesn't undo the user's audio toggle.
            setMute(hk01PlayerConfig.isDefaultMute());
        }
        applyControlView();
        applyCover(hk01PlayerConfig.getHK01PlayerCoverConfig());
        // Runs after the controls exist, so play events render into the right control view.
        if (isNewVideo && hk01PlayerConfig.isAutoplay()) {
            play();
        }
    }

    private void applyControlView() {
        // Any layout other than "v2", null included, gives the Tsuen Wan controls.
        boolean useV2 = "v2".equals(mHK01PlayerConfig.getUseLayout());
        Class<?> controlViewClass = useV2 ? TsuenWanPlayerControlViewV2.class : TsuenWanPlayerControlView.class;
        // Compared by exact class, not instanceof, because the V2 controls extend the Tsuen Wan
        // ones and a subclass test would keep the wrong layout.
        if (mPlayerControlView == null || mPlayerControlView.getClass() != controlViewClass) {
            if (mPlayerControlView != null) {
                mContainerView.removeView(mPlayerControlView);
            }
            mPlayerControlView = useV2 ? new TsuenWanPlayerControlViewV2(getContext()) : new TsuenWanPlayerControlView(getContext());
            mPlayerControlView.setEventListener(this);
            // over the surface, under the cover
            mContainerView.addView(mPlayerControlView, 1, matchParent());
        }
        // The config and the current position go to the control view every time, even when it is
        // reused.
        mPlayerControlView.setHK01PlayerConfig(mHK01PlayerConfig);
        rerenderCurrentPosition();
        updateControlView();
    }

    private void applyCover(HK01PlayerCoverConfig coverConfig) {
        // Black when the placeholder color can't be parsed.
        mCoverView.setBackgroundColor(HK01VideoKitHelper.parseColor(coverConfig.getPlaceholderBackgroundColor(), Color.BLACK));
        if (coverConfig.getImageUrl() != null) {
            // Glide on the application context follows the application's lifecycle rather than an
            // activity's; the placeholder shows until the image loads.
            Glide.with(getContext().getApplicationContext()).load(coverConfig.getImageUrl()).placeholder(coverConfig.getPlaceholderImage()).into(mCoverImage);
        } else {
            mCoverImage.setImageDrawable(coverConfig.getPlaceholderImage());
        }
        if (coverConfig.getCoverPlayImage() != null) {
            mCoverPlayView.setImageDrawable(coverConfig.getCoverPlayImage());
        } else {
            // Without a cover play image, the player config's play image is used.
            mCoverPlayView.setImageResource(mHK01PlayerConfig.getPlayImgRes());
        }
        GradientDrawable playBackground = new GradientDrawable();
        // The corner radius is in dp, scaled to pixels by density.
        playBackground.setCornerRadius(coverConfig.getCoverPlayViewCornerRadius() * getResources().getDisplayMetrics().density);
        // The theme color is the fallback for the button background.
        playBackground.setColor(HK01VideoKitHelper.parseColor(coverConfig.getCoverPlayViewBackgroundColor(), mHK01PlayerConfig.getThemeColor()));
        mCoverPlayView.setBackground(playBackground);
    }

    private void updateControlView() {
        // A full render from every state field; each state change calls it again.
        mPlayerControlView.render(mVideo, mState, mPlayerState, mIsFullscreen, mIsMute);
    }

    private void setMute(boolean mute) {
        mIsMute = mute;
        // Muting sets the volume to 0 and keeps playing.
        mPlayer.setVolume(mute ? 0f : 1f);
    }

    public void play() {
        // Playing makes this view the current player of HK01VideoKit.
        HK01VideoKit.setCurrentView(this);
        mPlayer.play();
    }

    public void pause() {
        mPlayer.pause();
    }

    /**
     * The public track calls pass through the same handlers as the controls' own choices.
     */
    public void changeTextTrack(String language) {
        onSubtitleSelect(language);
    }

    public void changeVideoTrack(String label) {
        onQualitySelect(label);
    }

    protected void onQualitySelect(String label) {
        // The chosen label goes to the controls as a new TrackItem, with null as the second
        // argument.
        mPlayerControlView.setQualityTrackItem(new TrackItem(label), null);
    }

    protected void onSubtitleSelect(String label) {
        mPlayerControlView.setSubtitleTrackItem(new TrackItem(label), null);
    }

    protected void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            // Playhead ticks return early: the position is redrawn, but there is no full render
            // and nothing is emitted.
            case PLAYHEAD_UPDATED:
                rerenderCurrentPosition();
                return;
            case PLAY:
                mState = HK01PlayerControlView.State.Content;
                break;
            case PLAYING:
                mPlayerState = PlayerState.PLAYING;
                // The first PLAYING after a start hides the cover.
                if (!mIsFirstFrameRendered) {
                    mIsFirstFrameRendered = true;
                    onRenderedFirstFrame();
                }
                break;
            case PAUSE:
                mPlayerState = PlayerState.PAUSED;
                break;
            case SEEKED:
                rerenderCurrentPosition();
                break;
            case ENDED:
                mPlayerState = PlayerState.ENDED;
                // Going back to the beginning restores the pre-play state, so the cover shows
                // again and a tap on it calls play.
                if (mHK01PlayerConfig.isShouldBackToBegining()) {
                    // back to the cover, as before the first play
                    mPlayerState = PlayerState.START;
                    mState = HK01PlayerControlView.State.Init;
                    mIsFirstFrameRendered = false;
                    mCoverView.setVisibility(VISIBLE);
                }
                if (mHK01PlayerConfig.isExitFullscreenOnStop()) {
                    dismissFullscreen();
                }
                break;
            default:
                break;
        }
        // Every event that gets here is rendered and emitted under its lowercase name, so PAUSE
        // becomes "pause".
        updateControlView();
        emitEvent(event.type.name().toLowerCase(Locale.ROOT), eventProperties());
    }

    /**
     * An ad that starts puts the controls in the Ad state.
     */
    protected void onAdEvent(AdEvent event) {
        if (event.type == AdEvent.Type.STARTED) {
            mState = HK01PlayerControlView.State.Ad;
            updateControlView();
        }
        // Ad events are prefixed, so STARTED becomes "ad_started".
        emitEvent("ad_" + event.type.name().toLowerCase(Locale.ROOT), eventProperties());
    }

    private Map<String, Object> eventProperties() {
        Map<String, Object> properties = new HashMap<>();
        // videoId is null before any video is loaded.
        properties.put("videoId", mVideo != null ? mVideo.getId() : null);
        // Milliseconds become seconds, so 90500 becomes 90.5.
        properties.put("currentTime", mPlayer.getCurrentPosition() / 1000.0);
        properties.put("duration", mPlayer.getDuration() / 1000.0);
        properties.put("userGuid", HK01VideoKit.getUserGuid());
        if (mHK01PlayerConfig.getExtra() != null) {
            properties.put("extra", mHK01PlayerConfig.getExtra());
        }
        return properties;
    }

    /**
     * Tells the host app of a player event; the plain view has no one to tell.
     */
    protected void emitEvent(String eventType, Map<String, Object> properties) {
    }

    public void onRenderedFirstFrame() {
        // Hides the cover that stayed over the surface until playback showed.
        mCoverView.setVisibility(GONE);
    }

    /**
     * Shows the player's position, buffer and duration in the controls, unless the user is dragging the seek bar.
     */
    public void rerenderCurrentPosition() {
        if (mIsSeeking) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long buffered = mPlayer.getBufferedPosition();
        long duration = mPlayer.getDuration();
        mPlayerControlView.setCurrentTime(position, buffered, duration);
        // The guard avoids a division by zero before the duration is known; position 30000, buffer
        // 45000 and duration 120000 give 25 and 37 by integer division.
        if (duration > 0) {
            mPlayerControlView.setTimeline((int) (position * 100 / duration), (int) (buffered * 100 / duration));
        }
    }

    @Override
    public void onTapPlayer() {
        mPlayerControlView.show();
    }

    @Override
    public void onTapPlayPause() {
        // The toggle follows the player's own state, not mPlayerState.
        if (mPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onTapFullScreen() {
        if (mIsFullscreen) {
            dismissFullscreen();
        } else {
            // The flag is set before the activity starts, so dismissFullscreen works even before
            // the activity calls back.
            mIsFullscreen = true;
            // The view goes to the activity through a static field, since an Intent cannot carry a
            // view.
            HK01FullScreenActivity.sVideoView = this;
            fireStartActivity(new Intent(getContext(), HK01FullScreenActivity.class));
        }
    }

    @Override
    public void onTapAudio() {
        setMute(!mIsMute);
        updateControlView();
    }

    /**
     * Quality and subtitle taps do nothing here.
     */
    @Override
    public void onTapQuality() {
    }

    @Override
    public void onTapSubtitle() {
    }

    @Override
    public void onTapBackToDismissFullScreen() {
        dismissFullscreen();
    }

    @Override
    public void onSeekStart(int progress) {
        mIsSeeking = true;
    }

    @Override
    public void onSeeking(int progress) {
        long duration = mPlayer.getDuration();
        // Only previews the time under the finger: duration 120000 and progress 25 show 30000 ms;
        // the player moves on release.
        mPlayerControlView.setCurrentTime(duration * progress / 100, mPlayer.getBufferedPosition(), duration);
    }

    @Override
    public void onSeekStop(int progress) {
        // The flag is cleared before seeking, so the SEEKED event that follows can redraw the
        // position.
        mIsSeeking = false;
        mPlayer.seekTo(mPlayer.getDuration() * progress / 100);
    }

    protected void fireStartActivity(Intent intent) {
        if (!(getContext() instanceof Activity)) {
            // Android needs NEW_TASK to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /**
     * Called by the full-screen activity as it starts: the container moves into it.
     */
    void showInFullscreen(Activity activity) {
        mFullscreenActivity = activity;
        // The container must leave this view before the activity can take it as content.
        removeView(mContainerView);
        activity.setContentView(mContainerView);
        updateControlView();
    }

    protected void dismissFullscreen() {
        // Repeat calls do nothing, so back press, the activity's onDestroy, ENDED and destructor
        // can all call it; finishing the activity below leads to its onDestroy, which finds
        // sVideoView already null.
        if (!mIsFullscreen) {
            return;
        }
        mIsFullscreen = false;
        // Cleared only if it still points here, so another view's full screen is kept.
        if (HK01FullScreenActivity.sVideoView == this) {
            HK01FullScreenActivity.sVideoView = null;
        }
        // Null if the activity has not called showInFullscreen yet; then only the flag and the
        // static field reset.
        if (mFullscreenActivity != null) {
            ((ViewGroup) mContainerView.getParent()).removeView(mContainerView);
            addView(mContainerView, matchParent());
            mFullscreenActivity.finish();
            mFullscreenActivity = null;
        }
        updateControlView();
    }

    /**
     * The host app came back: playback goes on if the host's pause stopped it.
     */
    protected void onResume() {
        if (mWasPlaying) {
            mWasPlaying = false;
            mPlayer.play();
        }
    }

    /**
     * The host app went away; while full screen the host is only covered by the player's own activity.
     */
    protected void onPause() {
        // In full screen the host pauses because the player's own activity covers it, so playback
        // continues.
        if (mIsFullscreen) {
            return;
        }
        // Recorded before pausing; afterwards the player would always report not playing.
        mWasPlaying = mPlayer.isPlaying();
        mPlayer.pause();
    }

    protected void onDestroy() {
        destructor();
    }

    protected void destructor() {
        // Full screen ends first, so the container is back in this view before the player is
        // destroyed and the view unregistered.
        dismissFullscreen();
        mPlayer.destroy();
        HK01VideoKit.removeCurrentView(this);
    }
}
