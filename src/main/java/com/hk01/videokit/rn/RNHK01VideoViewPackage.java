/*
 * Registers the video native module with React Native; it supplies no view managers, so
 * VideoKitPackage overrides createViewManagers to add its own while inheriting this module list.
 */
package com.hk01.videokit.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNHK01VideoViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is created on each call, bound to the given context.
        return Arrays.<NativeModule>asList(
            new RNHK01VideoViewModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
