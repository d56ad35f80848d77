package com.hk01.videokit.views;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Shows a video view's player full screen, turned to landscape (or following the device when the config allows
 * it); back returns the player to its view.
 */
public class HK01FullScreenActivity extends Activity {
    static HK01VideoView sVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HK01VideoView videoView = sVideoView;
        if (videoView == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(videoView.mHK01PlayerConfig.isEnableAutoOrientationInFullScreenMode()
                ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        videoView.showInFullscreen(this);
    }

    @Override
    public void onBackPressed() {
        if (sVideoView != null) {
            sVideoView.dismissFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sVideoView != null && isFinishing()) {
            sVideoView.dismissFullscreen();
        }
    }
}
