/*
 * Bridges HK01VideoView to React Native. The constructor registers the view as a lifecycle
 * listener so host resume, pause and destroy reach the player, and destructor unregisters it.
 * After playback changes, taps, fullscreen exit, the first frame and selected player and ad
 * events, it hands the affected view to RNHK01VideoKitHelper.rerender. Events emitted by the
 * player are converted from Java maps to React Native maps and sent twice under "onVideoEvent":
 * once as a global device event and once as a direct event for this view's id.
 */
package com.hk01.videokit.rn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hk01.videokit.R;
import com.hk01.videokit.views.HK01VideoView;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.plugins.ads.AdEvent;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class RNHK01VideoView extends HK01VideoView implements LifecycleEventListener {

    public RNHK01VideoView(Context context) {
        super(context);
        // add lifecycle listener
        if (context instanceof ReactContext) {
            ((ReactContext) context).addLifecycleEventListener(this);
        }
    }

    @Override
    public void onHostResume() {
        super.onResume();
    }

    @Override
    public void onHostPause() {
        super.onPause();
    }

    @Override
    public void onHostDestroy() {
        super.onDestroy();
    }

    /**
     * With isDeviceEventEmitter true the event goes through RCTDeviceEventEmitter to any JS
     * listener subscribed to eventType; with false it is a direct event targeted at getId(), which
     * reaches the prop registered in the manager's exported event constants. Nothing is sent when
     * the context is not a ReactContext.
     */
    protected void notifyReact(String eventType, WritableMap event, boolean isDeviceEventEmitter) {
        if (getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) getContext();
            if (isDeviceEventEmitter) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventType, event);
            } else {
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventType, event);
            }
        }
    }

    @Override
    protected void fireStartActivity(Intent intent) {
        super.fireStartActivity(intent);
        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void destructor() {
        // remove lifecycle listener
        Context context = getContext();
        // Unregistering here means the React context no longer holds this view or forwards
        // lifecycle calls to it after destruction.
        if (context instanceof ReactContext) {
            ((ReactContext) context).removeLifecycleEventListener(this);
        }
        super.destructor();
    }

    @Override
    public void rerenderCurrentPosition() {
        super.rerenderCurrentPosition();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    protected void dismissFullscreen() {
        super.dismissFullscreen();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    protected void onPlayerEvent(PlayerEvent event) {
        super.onPlayerEvent(event);

        // Only these five state changes trigger a re-render of the container; every other event
        // type just goes to the base handler.
        switch (event.type) {
           case PLAY:
           case PAUSE:
           case PLAYING:
           case ENDED:
           case SEEKED:
               RNHK01VideoKitHelper.rerender(this.mContainerView);
               break;

           default:
               break;
       }
    }

    @Override
    protected void onAdEvent(AdEvent event) {
        super.onAdEvent(event);
        // Ad LOADED and STARTED re-render the container after the base class has handled the
        // event.
        switch (event.type) {
            case LOADED:
            case STARTED:
                RNHK01VideoKitHelper.rerender(this.mContainerView);
                break;

            default:
                break;
        }
    }

    @Override
    public void play() {
        super.play();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    public void onTapPlayer() {
        super.onTapPlayer();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
        // The player control view is re-rendered as well, the only override here that passes two
        // views.
        RNHK01VideoKitHelper.rerender(mPlayerControlView);
    }

    @Override
    public void onTapQuality() {
        super.onTapQuality();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    public void onTapSubtitle() {
        super.onTapSubtitle();

        RNHK01VideoKitHelper.rerender(this.mContainerView);
    }

    @Override
    protected void onQualitySelect(String label) {
        super.onQualitySelect(label);

        // Quality and subtitle selection re-render the v_option view found under this view, not
        // mContainerView.
        RNHK01VideoKitHelper.rerender(findViewById(R.id.v_option));
    }

    @Override
    protected void onSubtitleSelect(String label) {
        super.onSubtitleSelect(label);

        RNHK01VideoKitHelper.rerender(findViewById(R.id.v_option));
    }

    @Override
    protected void emitEvent(String eventType, Map<String, Object> properties) {
        super.emitEvent(eventType, properties);

        // Two separate maps are built because a native map passed to the bridge cannot be sent a
        // second time; both carry the original properties plus an eventType entry.
        WritableMap deviceEvent = convertMapToWritableMap(properties);
        deviceEvent.putString("eventType", eventType);
        notifyReact("onVideoEvent", deviceEvent, true);

        WritableMap viewEvent = convertMapToWritableMap(properties);
        viewEvent.putString("eventType", eventType);
        notifyReact("onVideoEvent", viewEvent, false);
    }

    /**
     * Converts each entry by runtime type: Boolean, Integer and Double keep their type, a
     * ReadableMap is copied into a new native map, an ArrayList goes through
     * convertArrayListToArray, and anything else becomes its toString text, with null as an empty
     * string. For example a Long 5 becomes the string "5", not a number. A null map yields an
     * empty map.
     */
    private WritableMap convertMapToWritableMap(Map<String, Object> map) {
        WritableMap values = Arguments.createMap();
        if (map != null) {
            for (String key : map.keySet()) {
                Object item = map.get(key);
                if (item instanceof Boolean) {
                    values.putBoolean(key, (Boolean) item);
                } else if (item instanceof Integer) {
                    values.putInt(key, (Integer) item);
                } else if (item instanceof Double) {
                    values.putDouble(key, (Double) item);
                } else if (item instanceof ReadableMap) {
                    WritableMap nestedMap = new WritableNativeMap();
                    nestedMap.merge((ReadableMap) item);
                    values.putMap(key, nestedMap);
                } else if (item instanceof ArrayList) {
                    @SuppressWarnings("rawtypes") WritableArray convertedArray = convertArrayListToArray((ArrayList) item);
                    values.putArray(key, convertedArray);
                } else {
                    values.putString(key, item != null ? item.toString() : "");
                }
            }
        }
        return values;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private WritableArray convertArrayListToArray(ArrayList arrayList) {
        WritableArray convertedArray = new WritableNativeArray();
        for (int i = 0; i < arrayList.size(); i++) {
            Object item = arrayList.get(i);
            if (item instanceof Map) {
                convertedArray.pushMap(convertMapToWritableMap((Map) item));
            } else {
                convertedArray.pushString(item != null ? item.toString() : "");
            }
        }
        return convertedArray;
    }
}
