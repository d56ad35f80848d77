// Stand-in for Kaltura PlayKit's player (PlayKit is not served here). A player is not rebuilt: no media is fetched
// or decoded. Each entry plays as a clip of CLIP_DURATION_MS on a clock that a Handler on the main looper
// advances while playing; the video surface is a plain solid view. It fires the PlayerEvents a real player would:
// PLAY and then PLAYING on play, PAUSE, SEEKED, PLAYHEAD_UPDATED while the clock runs, and ENDED at the end.
package com.kaltura.playkit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Player {

    public interface EventListener {
        void onEvent(PlayerEvent event);
    }

    public static final long CLIP_DURATION_MS = 60_000;
    private static final long TICK_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final View surface;
    private String entryId;
    private long position;
    private long playingSince;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() >= getDuration()) {
                position = getDuration();
                playing = false;
                fire(PlayerEvent.Type.PLAYHEAD_UPDATED);
                fire(PlayerEvent.Type.ENDED);
            } else {
                fire(PlayerEvent.Type.PLAYHEAD_UPDATED);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public Player(Context context) {
        surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
    }

    public View getView() {
        return surface;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(String entryId) {
        stopClock();
        this.entryId = entryId;
        position = 0;
    }

    public void play() {
        if (entryId == null || playing) {
            return;
        }
        if (position >= getDuration()) {
            position = 0;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        fire(PlayerEvent.Type.PLAY);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    fire(PlayerEvent.Type.PLAYING);
                    handler.postDelayed(tick, TICK_MS);
                }
            }
        });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        stopClock();
        fire(PlayerEvent.Type.PAUSE);
    }

    public void seekTo(long positionMs) {
        if (entryId == null) {
            return;
        }
        position = Math.max(0, Math.min(positionMs, getDuration()));
        playingSince = SystemClock.uptimeMillis();
        fire(PlayerEvent.Type.SEEKED);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - playingSince : position;
        return Math.min(now, getDuration());
    }

    public long getBufferedPosition() {
        return entryId == null ? 0 : getDuration();
    }

    public long getDuration() {
        return entryId == null ? 0 : CLIP_DURATION_MS;
    }

    /**
     * The plain clip has no sound to turn down.
     */
    public void setVolume(float volume) {
    }

    public void destroy() {
        stopClock();
        entryId = null;
        listeners.clear();
    }

    private void stopClock() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void fire(PlayerEvent.Type type) {
        PlayerEvent event = new PlayerEvent(type);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}
