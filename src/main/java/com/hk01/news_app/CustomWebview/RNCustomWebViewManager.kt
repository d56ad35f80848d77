/*
 * Registers the React Native view "RCTCustomWebView". It reuses the community WebView manager but
 * builds each view around RNCustomWebview. It also maps the native "topImageSaveResult" event to
 * the JavaScript prop onImageSaveResult.
 */
package com.hk01.news_app.CustomWebview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewWrapper
import java.util.HashMap

class RNCustomWebViewManager(reactContext: ReactApplicationContext) : RNCWebViewManager() {
    companion object {
        const val REACT_CLASS = "RCTCustomWebView"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): RNCWebViewWrapper {
        return super.createViewInstance(context, RNCustomWebview(context))
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        // Keeps the parent's direct events and adds to them, starting from an empty map if the
        // parent returns null.
        val constants: MutableMap<String, Any> = super.getExportedCustomDirectEventTypeConstants() ?: HashMap()
        constants["topImageSaveResult"] = mapOf(
            "registrationName" to "onImageSaveResult"
        )
        return constants
    }
}
