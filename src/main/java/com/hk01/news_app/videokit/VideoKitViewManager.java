/*
 * Creates VideoKitRNHK01VideoView instances and builds their params as a VideoKitPlayerConfig,
 * adding the inPhotoStory prop on top of the base config parsing.
 */
package com.hk01.news_app.videokit;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.rn.RNHK01VideoView;
import com.hk01.videokit.rn.RNHK01VideoViewManager;
import com.hk01.videokit.views.HK01VideoView;

public class VideoKitViewManager extends RNHK01VideoViewManager {
    @Override
    protected RNHK01VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoKitRNHK01VideoView(reactContext);
    }

    @Override
    @ReactProp(name = "params")
    public void setParams(final RNHK01VideoView view, ReadableMap params) {
        // Passing a VideoKitPlayerConfig instead of the base config is what lets the instanceof
        // checks here and in the view's setParams pick up the photo-story flag.
        HK01PlayerConfig newConfig = createHK01PlayerConfig(view, new VideoKitPlayerConfig(), params);
        view.setParams(newConfig);
    }

    @Override
    protected HK01PlayerConfig createHK01PlayerConfig(HK01VideoView view, HK01PlayerConfig playerConfig, ReadableMap map) {
        playerConfig = super.createHK01PlayerConfig(view, playerConfig, map);

        if (playerConfig instanceof VideoKitPlayerConfig) {
            VideoKitPlayerConfig videoKitPlayerConfig = (VideoKitPlayerConfig) playerConfig;
            // A missing inPhotoStory key gives false, replacing the config's default of true.
            videoKitPlayerConfig.setInPhotoStory(map.hasKey("inPhotoStory") ? map.getBoolean("inPhotoStory") : false);
        }
        return playerConfig;
    }
}
