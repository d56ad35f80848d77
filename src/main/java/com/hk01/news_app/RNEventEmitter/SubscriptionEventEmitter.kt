package com.hk01.news_app.RNEventEmitter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Sends subscription results to JavaScript as device events, each value as it is.
 */
class SubscriptionEventEmitter(private val reactContext: ReactApplicationContext) {

    fun emitEvent(eventName: String, params: Map<String, Any?>) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, Arguments.makeNativeMap(params))
    }
}
