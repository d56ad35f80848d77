/*
 * Lets JavaScript report comScore view events by copying each entry of the JS map into a Java
 * string map and passing it to comScore's Analytics.
 */
package com.hk01.news_app.rn_modules;

import com.comscore.Analytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;

public class TrackingManagerModule extends ReactContextBaseJavaModule {

    public TrackingManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void sendComScoreEvent(ReadableMap readableMap) {
        HashMap<String, String> data = new HashMap<>();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            // Every value is read as a string, and an empty map still sends a view event with no
            // labels.
            data.put(key, readableMap.getString(key));
        }
        Analytics.notifyViewEvent(data);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "TrackingManager";
    }

}
