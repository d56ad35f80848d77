package com.hk01.videokit;

import android.os.Handler;
import android.os.Looper;

import com.hk01.videokit.views.HK01VideoView;

import java.lang.ref.WeakReference;

/**
 * Commands for the current player: the video view that was last given params or last started playing. Each
 * runs on the main thread; with no current player it does nothing.
 */
public class HK01VideoKit {
    private interface ViewAction {
        void run(HK01VideoView view);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static WeakReference<HK01VideoView> sCurrentView = new WeakReference<>(null);
    private static String sUserGuid;

    /**
     * The signed-in user's id, sent with every player event.
     */
    public static void setUserGuid(String userGuid) {
        sUserGuid = userGuid;
    }

    public static String getUserGuid() {
        return sUserGuid;
    }

    public static void changeTextTrack(final String language) {
        onCurrentView(view -> view.changeTextTrack(language));
    }

    public static void changeVideoTrack(final String language) {
        onCurrentView(view -> view.changeVideoTrack(language));
    }

    public static void play() {
        onCurrentView(HK01VideoView::play);
    }

    public static void pause() {
        onCurrentView(HK01VideoView::pause);
    }

    public static void setCurrentView(HK01VideoView view) {
        sCurrentView = new WeakReference<>(view);
    }

    public static void removeCurrentView(HK01VideoView view) {
        if (sCurrentView.get() == view) {
            sCurrentView = new WeakReference<>(null);
        }
    }

    private static void onCurrentView(final ViewAction action) {
        MAIN.post(() -> {
            HK01VideoView view = sCurrentView.get();
            if (view != null) {
                action.run(view);
            }
        });
    }
}
