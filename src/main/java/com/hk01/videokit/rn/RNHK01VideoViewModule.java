/*
 * Exposes player controls to JS as the native module "RNHK01VideoViewManager"; each method
 * forwards its argument to a static HK01VideoKit call and carries no view id, so which player it
 * affects is decided by HK01VideoKit.
 */
package com.hk01.videokit.rn;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hk01.videokit.HK01VideoKit;

public class RNHK01VideoViewModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNHK01VideoViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void setUserGuid(String userGuid) {
        HK01VideoKit.setUserGuid(userGuid);
    }

    @ReactMethod
    public void changeTextTrack(String language) {
        HK01VideoKit.changeTextTrack(language);
    }

    @ReactMethod
    public void changeVideoTrack(String language) {
        HK01VideoKit.changeVideoTrack(language);
    }

    @ReactMethod
    public void play() {
        HK01VideoKit.play();
    }

    @ReactMethod
    public void pause() {
        HK01VideoKit.pause();
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public String getName() {
        // JS reaches these methods as NativeModules.RNHK01VideoViewManager, a different name from
        // the "RNHK01VideoView" view component.
        return "RNHK01VideoViewManager";
    }

    @ReactMethod
    public void debug() {
        Log.i("HK01VideoKit", "Debug message");
    }
}
