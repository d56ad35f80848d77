/*
 * Turns an EbookEventModel into a React Native map and emits it to JavaScript through
 * RCTDeviceEventEmitter under the event's name, using the ReactContext that RNEBookManager stores
 * in the static field. Values are flattened to strings, except an "e_n" entry holding a Map, which
 * becomes a nested typed map.
 */
package dw.ebook.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import dw.ebook.model.EbookEventModel;

import java.util.Map;
import java.util.Objects;

/*****************************    各个事件实现类处理    *******************************/
public class SendMessage {

    /**
     * Set by RNEBookManager's constructor; while null, sendEvent drops every event.
     */
    public static ReactContext myContext;

    /**
     * Points at the message map of the last event this instance handled.
     */
    public Map mapTypes = null;

    public void sendEvent(EbookEventModel message) {

        if (myContext == null) {
            return;
        }

        String eventName = message.eventName;
        WritableMap map = Arguments.createMap();

        // Any exception while converting, such as a null message map, stops filling the map, and
        // the event is still emitted with whatever keys were already added.
        try {
            mapTypes = message.message;
            for (Object key : mapTypes.keySet()) {
                // Example: {"e_n": {"a": 1}, "page": "home"} gives a nested map e_n with a = 1 and
                // a string page = "home"; a null top-level value becomes "".
                if (key.equals("e_n") && mapTypes.get(key) instanceof Map) {
                    WritableMap eventData = convertMapToWritableMap((Map) mapTypes.get(key));
                    map.putMap(key.toString(), eventData);
                } else {
                    map.putString(key.toString(), Objects.toString(mapTypes.get(key), ""));
                }

            }
        } catch (Exception e) {

        }

        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);

    }

    private WritableMap convertMapToWritableMap(Map<String, Object> mapData) {
        WritableMap writableMap = Arguments.createMap();
        if (mapData == null) return writableMap;

        for (Map.Entry<String, Object> entry : mapData.entrySet()) {
            Object value = entry.getValue();
            // Only Boolean, Integer, Double and ReadableMap keep their type; a Long 5 becomes "5"
            // and a plain nested Map becomes its toString text.
            if (value instanceof Boolean) {
                writableMap.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                writableMap.putInt(entry.getKey(), ((Integer) value).intValue());
            } else if (value instanceof Double) {
                writableMap.putDouble(entry.getKey(), ((Double) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                // merge copies the entries into a new native map, which is then stored under the
                // key.
                WritableMap data = new WritableNativeMap();
                data.merge((ReadableMap) value);
                writableMap.putMap(entry.getKey(), data);
            } else {
                writableMap.putString(entry.getKey(), value != null ? value.toString() : "");
            }
        }
        return writableMap;
    }
}
