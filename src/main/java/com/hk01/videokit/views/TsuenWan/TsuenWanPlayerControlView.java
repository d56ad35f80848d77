/*
 * Builds a video player control overlay on top of HK01PlayerControlView: a play/pause button, a
 * seekbar with a time tooltip, audio and full-screen buttons, a title, a live badge and a thin
 * bottom progress bar. inflateLayout binds the views and sizes them from the player's layout
 * config, and bindListeners wires taps on the overlay to show/hide and seekbar drags to the event
 * listener. updateLayout re-derives every view's visibility from the shared state fields (mState,
 * mPlayerState, mIsFullscreen, mIsLive) and the overlay's own visibility. show and hide then
 * animate the overlay, the play/pause button and the bottom bar against each other, using
 * isPlaybackButtonPinned to keep the button up when playback has stopped.
 */
package com.hk01.videokit.views.TsuenWan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hk01.videokit.HK01PlayerLayoutConfig;
import com.hk01.videokit.R;
import com.hk01.videokit.helpers.HK01VideoKitHelper;
import com.hk01.videokit.models.TrackItem;
import com.hk01.videokit.views.Daolab.HK01PlayPauseButton;
import com.hk01.videokit.views.Daolab.HK01PlayerControlView;
import com.hk01.videokit.views.HK01VideoView;

public class TsuenWanPlayerControlView extends HK01PlayerControlView {

    protected View bottomBackgroundGradient;
    protected View topBackgroundGradient;
    protected View vOverlay;
    protected ProgressBar bottomProgressBar;
    protected FrameLayout backButton;
    protected TextView titleLabel;
    protected View playhead;
    protected TextView playheadLabel;
    protected LinearLayout liveIndicator;
    protected ImageView liveIndicatorIcon;
    protected TextView liveIndicatorLabel;
    /**
     * True while the play/pause button must stay on screen even when the overlay hides.
     * updateLayout sets it: true when paused outside full screen, ended or failed, and false while
     * playing or starting.
     */
    protected boolean isPlaybackButtonPinned;
    /**
     * Latest playback position and duration in milliseconds, stored by setCurrentTime. The seek
     * tooltip reads them for its label and its visibility.
     */
    protected long mVideoPosition;
    protected long mVideoDuration;

    private final Drawable TRANSPARENT = ContextCompat.getDrawable(getContext(), android.R.color.transparent);
    private final int SEEKBAR_BOTTOM_PRIMARY_PROGRESS_COLOR = ContextCompat.getColor(getContext(), R.color.video_player_seekbar_progress_bottom_primary);
    /**
     * Null below Lollipop, so every use of RIPPLE or mRipple is guarded by the same version check.
     */
    private final Drawable RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(getContext(), R.drawable.video_player_tsuenwan_button_ripple) : null;
    /**
     * The ripple currently drawn over the back button: either RIPPLE itself or a recoloured copy
     * made in setThemeColor.
     */
    private Drawable mRipple = RIPPLE;

    public TsuenWanPlayerControlView(Context context) {
        super(context);
    }

    /**
     * Sizes the footer controls as squares of the config's button height and sets their margins so
     * they line up. For example, with footer padding 16, size 40 and spacing 8, the seekbar's
     * start margin is 16 + 40 + 8 = 64. That clears the play/pause button. The full-screen
     * button's end margin is 8 + 40 + 16 = 64, which is one gap plus the audio button's size and
     * end margin.
     */
    private void setButtonLayout() {
        HK01PlayerLayoutConfig config = mHk01PlayerConfig.getHK01PlayerLayoutConfig();
        playPauseButton.setHK01PlayerConfig(mHk01PlayerConfig);

        int playPauseButtonSize = config.getButtonHeight();
        // Only the TsuenWan button types take the config, so other button types keep their own
        // styling.
        if (screenModeButton instanceof TsuenWanFullScreenButton) {
            ((TsuenWanFullScreenButton) screenModeButton).setHK01PlayerLayerConfig(mHk01PlayerConfig);
        }

        if (audioButton instanceof TsuenWanAudioButton) {
            ((TsuenWanAudioButton) audioButton).setHK01PlayerLayerConfig(mHk01PlayerConfig);
        }

        RelativeLayout.LayoutParams playPauseParams = (RelativeLayout.LayoutParams) playPauseButton.getLayoutParams();
        playPauseParams.setMargins(config.getFooterHorizontalPadding(), 0, config.getButtonSpacing(), config.getFooterBottomPadding());
        playPauseParams.height = playPauseButtonSize;
        playPauseParams.width = playPauseButtonSize;
        playPauseButton.setLayoutParams(playPauseParams);

        RelativeLayout.LayoutParams fullScreenParams = (RelativeLayout.LayoutParams) screenModeButton.getLayoutParams();
        fullScreenParams.setMargins(config.getButtonSpacing(), 0, config.getButtonSpacing() + playPauseButtonSize + config.getFooterHorizontalPadding(), config.getFooterBottomPadding());
        fullScreenParams.height = playPauseButtonSize;
        fullScreenParams.width = playPauseButtonSize;
        screenModeButton.setLayoutParams(fullScreenParams);

        RelativeLayout.LayoutParams audioParams = (RelativeLayout.LayoutParams) audioButton.getLayoutParams();
        audioParams.setMargins(0, 0, config.getFooterHorizontalPadding(), config.getFooterBottomPadding());
        audioParams.height = playPauseButtonSize;
        audioParams.width = playPauseButtonSize;
        audioButton.setLayoutParams(audioParams);

        RelativeLayout.LayoutParams seekBarTimeParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        seekBarTimeParams.setMargins(config.getFooterHorizontalPadding() + playPauseButtonSize + config.getButtonSpacing(), 0, 0, config.getFooterBottomPadding());
        seekBarTimeParams.height = playPauseButtonSize;
        this.seekBar.setLayoutParams(seekBarTimeParams);
    }

    /**
     * Restyles a progress bar's layer drawable. On M and later it edits the existing layers in
     * place; earlier it builds a new three-layer drawable from resources. In both branches the
     * layer with id progress draws secondaryProgressDrawable, and the layer with id
     * secondaryProgress draws progressDrawable. So the played part gets the theme colour or the
     * primary colour, and the buffered part gets the secondary colour.
     */
    private void setProgressbarLayout(ProgressBar progressBar, boolean useButtonCornerRadius, boolean useThemeColor) {
        // Falls back to a default layout config when no player config is set yet.
        HK01PlayerLayoutConfig config = mHk01PlayerConfig != null ? mHk01PlayerConfig.getHK01PlayerLayoutConfig() : new HK01PlayerLayoutConfig();

        GradientDrawable backgroundDrawable;
        GradientDrawable secondaryProgressDrawable;
        GradientDrawable progressDrawable;

        // The casts assume the progress drawable is a LayerDrawable whose layers are
        // GradientDrawables (the progress layers wrapped in ClipDrawables). Any other drawable
        // throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            backgroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.background);
            ClipDrawable seekBarSecondaryProgress = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            ClipDrawable seekBarProgress = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            secondaryProgressDrawable = (GradientDrawable) seekBarSecondaryProgress.getDrawable();
            progressDrawable = (GradientDrawable) seekBarProgress.getDrawable();
        } else {
            backgroundDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.video_player_tsuenwan_seekbar_progress_bg);
            secondaryProgressDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.video_player_tsuenwan_seekbar_progress_secondary);
            progressDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.video_player_tsuenwan_seekbar_progress_primary);
            ClipDrawable secondaryProgress = new ClipDrawable(secondaryProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            ClipDrawable primaryProgress = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

            // Layer order decides drawing order: background first, then the layer tagged
            // secondaryProgress, then the layer tagged progress on top.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, primaryProgress, secondaryProgress});
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);

            progressBar.setProgressDrawable(layerDrawable);
        }

        // Only the main seekbar gets rounded corners; the bottom bar passes false and keeps the
        // resource's shape.
        if (useButtonCornerRadius) {
            if (backgroundDrawable != null) {
                backgroundDrawable.setCornerRadius(config.getButtonCornerRadius());
            }

            if (secondaryProgressDrawable != null) {
                secondaryProgressDrawable.setCornerRadius(config.getButtonCornerRadius());
            }

            if (progressDrawable != null) {
                progressDrawable.setCornerRadius(config.getButtonCornerRadius());
            }
        }

        // A disabled bar paints both progress layers transparent, so only the background shows.
        if (secondaryProgressDrawable != null) {
            secondaryProgressDrawable.setColor(isEnabled() ? (useThemeColor ? mHk01PlayerConfig.getThemeColor() : getResources().getColor(R.color.video_player_seekbar_progress_primary)) : getResources().getColor(android.R.color.transparent));
        }
        if (progressDrawable != null) {
            progressDrawable.setColor(isEnabled() ? getResources().getColor(R.color.video_player_seekbar_progress_secondary) : getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void init() {
        super.init();
        // Resets the cached time so a reused view does not show a stale tooltip before the first
        // setCurrentTime.
        mVideoPosition = 0;
        mVideoDuration = 0;
        isPlaybackButtonPinned = false;
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.view_tsuenwan_player_control, this);

        // The option views and the remaining-time label are created detached from this layout. The
        // fields are therefore non-null, but this layout shows no option menu or remaining time.
        this.vOption = new View(getContext());
        this.vSubtitleOption = new View(getContext());
        this.vQualityOption = new View(getContext());

        this.liveIndicator = this.findViewById(R.id.lbl_live);
        this.liveIndicatorIcon = this.findViewById(R.id.lbl_live_leftimg);
        this.liveIndicatorLabel = this.findViewById(R.id.lbl_live_tv);

        this.playPauseButton = this.findViewById(R.id.btn_play_pause);
        this.seekBar = this.findViewById(R.id.seekbar_time);
        this.tvCurrentTime = this.findViewById(R.id.lbl_time);
        this.tvRemainingTime = new TextView(getContext());

        this.audioButton = this.findViewById(R.id.btn_audio);
        this.screenModeButton = this.findViewById(R.id.btn_full_screen);

        this.topBackgroundGradient = this.findViewById(R.id.lower_black_gradient);
        this.bottomBackgroundGradient = this.findViewById(R.id.upper_black_gradient);
        this.vOverlay = this.findViewById(R.id.rl_overlay);
        this.backButton = this.findViewById(R.id.btn_close);
        this.titleLabel = this.findViewById(R.id.tv_title);

        this.playhead = this.findViewById(R.id.v_tooltip);
        this.playheadLabel = this.findViewById(R.id.tv_tooltip);
        this.bottomProgressBar = this.findViewById(R.id.progressbar_time_bottom);

        // detectLayout runs first so the config holds the current orientation before
        // setButtonLayout reads its layout values.
        this.detectLayout();
        setButtonLayout();
        // Main seekbar: rounded corners and the fixed primary colour. Bottom bar: square corners
        // and the theme colour.
        setProgressbarLayout(seekBar, true, false);
        setProgressbarLayout(bottomProgressBar, false, true);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The root stops handling clicks, so show/hide toggling comes only from taps on the
        // overlay view.
        this.setOnClickListener(null);
        this.setClickable(false);
        this.vOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the overlay's current visibility: a tap while it is visible hides the
                // controls, and any other tap shows them.
                if (vOverlay.getVisibility() == View.VISIBLE) {
                    hide();
                } else {
                    show();
                }
            }
        });
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onTapBackToDismissFullScreen();
                }
            }
        });
        // The thumb is mutated before it is made fully transparent, so the seekbar has no visible
        // handle without changing other users of the same drawable. Its bounds are still used to
        // place the tooltip.
        this.seekBar.getThumb().mutate().setAlpha(0);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Places the tooltip at the thumb's left edge in parent coordinates. This runs for
                // every progress change, including playback updates, so the tooltip follows
                // playback as well as drags.
                setTooltipPosition(seekBar.getX() + seekBar.getThumb().getBounds().left);
                setTooltipVisibility();

                // Only user drags update the time label and report onSeeking; programmatic
                // progress updates skip both.
                if (fromUser) {
                    playheadLabel.setText(HK01VideoKitHelper.stringForTime(calculateTimelineMs(seekBar.getProgress(), mVideoDuration), true));

                    if (mEventListener != null) {
                        mEventListener.onSeeking(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label is shown only during a touch drag and hidden again when the drag
                // stops.
                playheadLabel.setVisibility(View.VISIBLE);
                if (mEventListener != null) {
                    mEventListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playheadLabel.setVisibility(INVISIBLE);
                if (mEventListener != null) {
                    mEventListener.onSeekStop(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Needs mHk01PlayerConfig to be set. The orientation is read from the current resources
     * configuration each time, so a rotation is picked up on the next call.
     */
    protected void detectLayout() {
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        mHk01PlayerConfig.setCurrentLayout(isPortrait ? "PORTRAIT" : "LANDSCAPE");
    }

    /**
     * Recomputes every view from the current state. It first re-detects orientation so the layout
     * config values below match the screen.
     */
    @Override
    protected void updateLayout() {
        super.updateLayout();
        detectLayout();

        HK01PlayerLayoutConfig config = mHk01PlayerConfig.getHK01PlayerLayoutConfig();
        this.playPauseButton.setHK01PlayerConfig(mHk01PlayerConfig);

        this.liveIndicatorIcon.setImageResource(mHk01PlayerConfig.getLiveLeftImg());
        this.liveIndicatorLabel.setTextColor(mHk01PlayerConfig.getLiveColor());
        this.liveIndicatorLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHk01PlayerConfig.getLiveSize());
        this.liveIndicatorLabel.setTypeface(mHk01PlayerConfig.getLiveTypeFace());
        this.liveIndicatorLabel.setText(mHk01PlayerConfig.getLiveTitle());

        // The full-screen and audio buttons take up no space until a video is assigned.
        this.screenModeButton.setVisibility(mVideo != null ? View.VISIBLE : View.GONE);
        this.audioButton.setVisibility(mVideo != null ? View.VISIBLE : View.GONE);


        // The live badge appears only for live content. Each part can still be hidden by the
        // config, and hidden parts are INVISIBLE, so the badge keeps its size.
        final boolean showLive = (State.Content.equals(mState) && mIsLive);
        if (showLive) {
            liveIndicator.setVisibility(mHk01PlayerConfig.isLiveHidden() ? View.INVISIBLE : View.VISIBLE);
            liveIndicatorIcon.setVisibility(mHk01PlayerConfig.isLiveImgHidden() ? View.INVISIBLE : View.VISIBLE);
            liveIndicatorLabel.setVisibility(mHk01PlayerConfig.isLiveTitleHidden() ? View.INVISIBLE : View.VISIBLE);
        } else {
            liveIndicator.setVisibility(View.INVISIBLE);
        }

        switch (mPlayerState) {
            case PAUSED:
                // A paused button is pinned only outside full screen. In full screen it copies the
                // overlay's alpha and visibility, so it hides with the overlay.
                isPlaybackButtonPinned = !mIsFullscreen;
                this.playPauseButton.setMode(HK01PlayPauseButton.Mode.Play);
                this.playPauseButton.setAlpha(isPlaybackButtonPinned ? 1.0f : vOverlay.getAlpha());
                this.playPauseButton.setVisibility(isPlaybackButtonPinned ? View.VISIBLE : vOverlay.getVisibility());
                break;
            case PLAYING:
                this.playPauseButton.setMode(HK01PlayPauseButton.Mode.Pause);
                // While playing, the button is hidden during the Init and Ad states. In Content it
                // follows the overlay, and in any other state its visibility is left unchanged.
                if (State.Init.equals(mState)) {
                    this.playPauseButton.setVisibility(View.INVISIBLE);
                } else if (State.Ad.equals(mState)) {
                    this.playPauseButton.setVisibility(View.INVISIBLE);
                } else if (State.Content.equals(mState)) {
                    this.playPauseButton.setAlpha(vOverlay.getAlpha());
                    this.playPauseButton.setVisibility(vOverlay.getVisibility());
                }
                isPlaybackButtonPinned = false;
                break;
            case ENDED:
                this.playPauseButton.setMode(HK01PlayPauseButton.Mode.Replay);
                this.playPauseButton.setAlpha(1.0f);
                this.playPauseButton.setVisibility(View.VISIBLE);
                isPlaybackButtonPinned = true;
                break;
            case START:
                this.playPauseButton.setMode(HK01PlayPauseButton.Mode.Play);
                this.playPauseButton.setAlpha(0.0f);
                this.playPauseButton.setVisibility(INVISIBLE);
                isPlaybackButtonPinned = false;
                break;
            case FATAL_ERROR:
                this.playPauseButton.setMode(HK01PlayPauseButton.Mode.Play);
                this.playPauseButton.setAlpha(1.0f);
                this.playPauseButton.setVisibility(View.VISIBLE);
                isPlaybackButtonPinned = true;
                break;
            default:
                break;
        }
        // The back button and the title only appear in full screen; the title also needs Content
        // state and must not be hidden by the config.
        this.backButton.setVisibility(mIsFullscreen ? View.VISIBLE : View.INVISIBLE);
        this.titleLabel.setTypeface(this.mHk01PlayerConfig.getTitleTypeFace());
        this.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mHk01PlayerConfig.getTitleSize());
        this.titleLabel.setTextColor(this.mHk01PlayerConfig.getTitleColor());
        final boolean showTitle = (State.Content.equals(mState) && !mHk01PlayerConfig.isTitleHidden() && mIsFullscreen);
        this.titleLabel.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
        if (mVideo != null) {
            this.titleLabel.setText(mVideo.getTitle());
        }

        setTooltipPosition(seekBar.getX() + seekBar.getThumb().getBounds().left);
        setTooltipVisibility();

        // The thin bottom bar stands in for the seekbar only while content is playing, not in full
        // screen, not live, and with the overlay hidden.
        boolean showBottomProgress = (State.Content.equals(mState) && HK01VideoView.PlayerState.PLAYING.equals(mPlayerState) && !mIsFullscreen && !mIsLive && vOverlay.getVisibility() != VISIBLE);
        bottomProgressBar.setAlpha(showBottomProgress ? 1.0f : 0.0f);
        bottomProgressBar.setVisibility(showBottomProgress ? View.VISIBLE : View.INVISIBLE);
        bottomProgressBar.setProgress(mTimelinePrimaryProgress);
        bottomProgressBar.setSecondaryProgress(mTimelineSecondaryProgress);

        // The gradient heights are written straight into the existing layout params without
        // calling setLayoutParams.
        topBackgroundGradient.getLayoutParams().height = config.getTopBackgroundGradientHeight();
        this.bottomBackgroundGradient.getLayoutParams().height = config.getBottomBackgroundGradientHeight();

        updateThemedViews();
    }

    /**
     * After the base render, a hidden overlay is re-hidden without animation, so the bottom bar
     * and play/pause button match that state at once.
     */
    @Override
    public void render() {
        super.render();
        boolean isOverlayVisible = (vOverlay != null && vOverlay.getVisibility() == VISIBLE);
        if (!isOverlayVisible) {
            hide(false);
        }
    }

    @Override
    public void show(boolean withAnimation) {
        animateVisibility(vOverlay, VISIBLE, withAnimation);
        // True in every case except a playing ad, so the play/pause button appears with the
        // overlay unless an ad is running.
        if (!HK01VideoView.PlayerState.PLAYING.equals(mPlayerState) || !State.Ad.equals(mState)) {
            animateVisibility(this.playPauseButton, VISIBLE, withAnimation);
        }
        // Showing the overlay always removes the bottom bar, because the full seekbar is visible
        // instead.
        animateVisibility(bottomProgressBar, GONE, withAnimation);
    }

    @Override
    public void hide(boolean withAnimation) {
        // The bottom bar replaces the seekbar on hide only when the seekbar is showing, the button
        // is not pinned, the view is not full screen, playback is not paused, and content (not an
        // ad) is playing.
        if (seekBar.getVisibility() == VISIBLE && !isPlaybackButtonPinned && !mIsFullscreen && !HK01VideoView.PlayerState.PAUSED.equals(mPlayerState) && State.Content.equals(mState)) {
            animateVisibility(bottomProgressBar, View.VISIBLE, withAnimation);
        }

        animateVisibility(vOverlay, GONE, withAnimation);
        // A pinned button survives the hide except in full screen, where it always goes with the
        // overlay.
        if (!isPlaybackButtonPinned || mIsFullscreen) {
            animateVisibility(this.playPauseButton, GONE, withAnimation);
        }
    }

    @Override
    public void setTimeline(int primaryProgress, int secondaryProgress) {
        super.setTimeline(primaryProgress, secondaryProgress);

        // After the base call, the timeline fields are copied onto the bottom bar so it tracks the
        // seekbar while the overlay is hidden.
        bottomProgressBar.setProgress(mTimelinePrimaryProgress);
        bottomProgressBar.setSecondaryProgress(mTimelineSecondaryProgress);
    }

    @Override
    public void setCurrentTime(long currentPosition, long currentBufferedPosition, long duration) {
        // Shows "position / duration" in the single time label; the buffered position is ignored
        // here. The raw values are kept for the tooltip.
        setCurrentTime(HK01VideoKitHelper.stringForTime(currentPosition, true) + " / " + HK01VideoKitHelper.stringForTime(duration, true));
        mVideoPosition = currentPosition;
        mVideoDuration = duration;
    }

    @Override
    public void setQualityTrackItem(TrackItem selectedTrack, TrackItem[] trackList) {
        // No quality control for Tsuenwan
    }

    @Override
    public void setSubtitleTrackItem(TrackItem selectedTrack, TrackItem[] trackList) {
        // No subtitle control for Tsuenwan
    }

    /**
     * Centres the tooltip label over x. For example, x = 300 with a label 81 px wide gives 300 -
     * 40 = 260 (integer halving). An x of exactly 0 puts it at 0, which setTooltipVisibility
     * treats as not placed.
     */
    protected void setTooltipPosition(float x) {
        if (x == 0) {
            playhead.setX(0);
        } else {
            x = x - playheadLabel.getMeasuredWidth() / 2;
            playhead.setX(x);
        }
    }

    /**
     * The tooltip shows only for non-live content once playback has moved past 0 and the tooltip
     * has a non-zero x.
     */
    protected void setTooltipVisibility() {
        boolean showTooltip = State.Content.equals(mState) && !mIsLive && mVideoPosition > 0 && playhead.getX() != 0;
        playhead.setVisibility(showTooltip ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Treats progress as a percentage of the duration. For example, progress 37 of a 90000 ms
     * video gives round(90000 * 37 / 100) = 33300 ms. The double cast keeps the fraction until the
     * rounding.
     */
    protected long calculateTimelineMs(int progress, long videoDuration) {
        return Math.round((double) videoDuration * progress / 100);
    }

    @Override
    public void setThemeColor() {
        super.setThemeColor();
        int themeColor = mHk01PlayerConfig.getThemeColor();
        this.screenModeButton.setThemeColor(themeColor);
        this.audioButton.setThemeColor(themeColor);

        // A theme colour of 0 restores the unmodified ripple; any other colour gets its own
        // recoloured copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && RIPPLE != null) {
            if (themeColor == 0) {
                mRipple = RIPPLE;
            } else {
                // A new copy of RIPPLE with its own state is recoloured, so a later theme colour
                // of 0 restores the original colour.
                RippleDrawable rippleDrawable = (RippleDrawable) RIPPLE.getConstantState().newDrawable().mutate();
                rippleDrawable.setColor(ColorStateList.valueOf(themeColor));
                mRipple = rippleDrawable;
            }
        }
    }

    /**
     * Called at the end of updateLayout. It reapplies the transparent background and the current
     * ripple to the back button, so a colour chosen in setThemeColor shows up on the next layout
     * update.
     */
    protected void updateThemedViews() {
        this.backButton.setBackground(TRANSPARENT);
        this.backButton.setForeground(mRipple);
    }
}
