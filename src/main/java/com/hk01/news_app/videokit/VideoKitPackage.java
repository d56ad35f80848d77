/*
 * Registers VideoKitViewManager as the only view manager of this package, while the native module
 * list is inherited unchanged from RNHK01VideoViewPackage.
 */
package com.hk01.news_app.videokit;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.hk01.videokit.rn.RNHK01VideoViewPackage;

import java.util.Arrays;
import java.util.List;

public class VideoKitPackage extends RNHK01VideoViewPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new VideoKitViewManager()
        );
    }
}
