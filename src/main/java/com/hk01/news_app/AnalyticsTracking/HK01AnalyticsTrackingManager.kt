/*
 * Exposes a Matomo tracker to React Native as the module "HK01AnalyticsTrackingManager".
 * initTracker must come first: it builds the tracker, stamps each request with a UTC time, fills
 * visit variables 1–4 with platform and version data, starts a new AppSession and registers a
 * timeout callback. Each screen or event call first validates the session. It then builds a
 * TrackHelper that carries the visit variables and every stored custom dimension, sends the hit,
 * and increments the session sequence. Dimension 4 holds the last screen title and is cleared when
 * the session times out.
 */
package com.hk01.news_app.AnalyticsTracking

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.properties.Delegates
import org.matomo.sdk.Matomo
import org.matomo.sdk.QueryParams
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.CustomVariables
import org.matomo.sdk.extra.TrackHelper

class HK01AnalyticsTrackingManager(context: ReactApplicationContext): ReactContextBaseJavaModule(context) {

    /**
     * Each value is the display name given to a Matomo custom variable slot.
     */
    enum class CustomVariable(val value: String) {
        APP_SESSION_ID("Session ID"),
        APP_SESSION_SEQ("Session seq"),
        APP_VERSION("App version"),
        BUILD_NUMBER("Build number"),
        PLATFORM("Platform"),
        OS_VERSION("OS version"),
    }

    private var context: Context? = null
    private var tracker: Tracker? = null
    /**
     * This is initialised from the constructor argument; the nullable context field stays null
     * until initApp runs.
     */
    private val mReactContext: ReactContext = context
    private val PLATFORM_VALUE = "android"
    /**
     * Reading this before initApp throws IllegalStateException.
     */
    private var siteId by Delegates.notNull<Int>()
    private val customVariables = CustomVariables()
    /**
     * Keys are dimension ids; setCustomDimension removes an entry when the value is null or empty
     * rather than storing it.
     */
    private val customDimensions = HashMap<Int?, String?>()
    private var screenTitle: String? = null

    private fun setScreenTitle(value: String?) {
        if (value != null && value.isNotBlank()) {
            // Only a non-blank title updates dimension 4; a blank one leaves the dimension as it
            // was, and null (a session reset) clears it.
            setCustomDimension(4, value)
        } else if (value == null) {
            setCustomDimension(4, null)
        }
        screenTitle = value
    }

    private fun initApp(context: Context, siteId: Int, url: String) {
        this.context = context
        this.siteId = siteId
        this.tracker = Matomo.getInstance(context).let {
            TrackerBuilder
                .createDefault(url, siteId)
                .build(it)
        }

        // This runs on every tracked request and overwrites its request time with the current UTC
        // time.
        this.tracker?.addTrackingCallback { tracker ->
            tracker.set(QueryParams.DATETIME_OF_REQUEST, getIso8601DateFormat())
        }

        // If the package lookup throws NameNotFoundException, visit variables 1–4 are left unset
        // and setup continues.
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val version = packageInfo.versionName
            // PackageInfoCompat returns the version code as a long on every API level.
            val build = PackageInfoCompat.getLongVersionCode(packageInfo).toString()

            customVariables.put(1, CustomVariable.PLATFORM.value, PLATFORM_VALUE)
            customVariables.put(2, CustomVariable.OS_VERSION.value, Build.VERSION.RELEASE)
            customVariables.put(3, CustomVariable.APP_VERSION.value, version)
            customVariables.put(4, CustomVariable.BUILD_NUMBER.value, build)

        } catch (e: PackageManager.NameNotFoundException) {
        }

        // start a new session
        AppSession.initSession()
        // This module's one callback is registered once, and removed when the module is invalidated.
        AppSession.removeOnSessionTimeoutCallback(sessionTimeoutCallback)
        AppSession.addOnSessionTimeoutCallback(sessionTimeoutCallback)
    }

    private val sessionTimeoutCallback = object: AppSession.OnSessionTimeoutCallback {
        override fun onTimeout() {
            // reset screen title
            setScreenTitle(null)
        }
    }

    /**
     * This unregisters from the process-wide AppSession list, so the singleton stops calling into
     * this discarded module.
     */
    override fun invalidate() {
        AppSession.removeOnSessionTimeoutCallback(sessionTimeoutCallback)
        super.invalidate()
    }

    private fun getTrackHelper(): TrackHelper {
        // Fails with IllegalStateException if initTracker has not run.
        val tracker = this.tracker ?: throw error("tracker value was null, please call initApp first()")
        var helper = TrackHelper.track()
        // Slots 5 and 6 are rewritten on every hit so they carry the current session; for example,
        // the third hit of a session reports sequence 3.
        customVariables.put(5, CustomVariable.APP_SESSION_ID.value, AppSession.sessionId)
        customVariables.put(6, CustomVariable.APP_SESSION_SEQ.value, AppSession.sessionSequence.toString())
        helper.visitVariables(customVariables)
        for ((key, value) in customDimensions) {
            helper = helper.dimension(key!!, value)
        }
        return helper
    }

    /**
     * validateSession runs first, so a timeout resets the id, sets the sequence to 1 and clears
     * dimension 4 before the helper reads them. The title is stored only after sending, so a hit
     * for screen "B" carries dimension 4 = "A" from the previous screen.
     */
    private fun trackScreenHelper(url: String, title: String = "") {
        // track
        AppSession.validateSession()
        val helper: TrackHelper = getTrackHelper()
        helper?.screen(url)
            ?.title(title)
            ?.with(tracker)
        setScreenTitle(title)
        // Incremented after sending, so the first hit of a session reports 1.
        AppSession.sessionSequence++
    }


    public fun getTracker(): Tracker {
        return tracker ?: throw error("tracker value was null, please call initApp first()")
    }

    private fun getIso8601DateFormat(): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val locale = Locale.getDefault()
        // The formatter's zone is set to UTC so the literal 'Z' suffix is accurate; the output has
        // millisecond precision.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale)
        formatter.timeZone = timeZone
        return formatter.format(Date())
    }

    override fun getName(): String {
        return "HK01AnalyticsTrackingManager"
    }

    @ReactMethod
    fun initTracker(url: String, id: Int) {
        initApp(mReactContext, id, url)
    }

    @ReactMethod
    fun setUserId(userId: String) {
        // Does nothing before initTracker.
        tracker?.setUserId(userId)
    }

    @ReactMethod
    fun setCustomDimension(id: Int, value: String?) {
        if (value == null || value.isEmpty()) {
            customDimensions.remove(id)
        } else {
            customDimensions[id] = value
        }
    }

    @ReactMethod
    fun trackScreen(screen: String) {
        // The screen name serves as both the URL and the title.
        trackScreenHelper(screen, screen)
    }

    @ReactMethod
    fun trackScreenWithUrl(screen: String, url: String) {
        // Note the argument order: the title comes first, then the URL.
        trackScreenHelper(url, screen)
    }

    @ReactMethod
    fun trackEvent(category: String, action: String,  name: String) {
        AppSession.validateSession()
        val helper: TrackHelper = getTrackHelper()
        helper?.event(category, action)
            ?.name(name)
            ?.with(tracker)
        AppSession.sessionSequence++
    }

    @ReactMethod
    fun setDispatchInterval(interval: Int) {
        // Forwarded to the tracker; ignored before initTracker.
        tracker?.setDispatchInterval(interval)
    }

    @ReactMethod
    fun dispatchEvents() {
        tracker?.dispatch()
    }

    @ReactMethod
    fun getInstallationSource(promise: Promise) {
        // Resolves this fixed string whatever the actual install source is.
        promise.resolve("GooglePlayStore")
    }

}
