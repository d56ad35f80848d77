/*
 * Keeps one process-wide analytics session made of an id, a sequence counter and the time of the
 * last activity. validateSession is meant to run before each tracked hit. If more than thirty
 * minutes have passed since the last call, it runs every registered timeout callback and then
 * starts a fresh session. A shorter gap only moves the activity time forward.
 */
package com.hk01.news_app.AnalyticsTracking

import java.util.Date
import java.util.UUID

object AppSession {
    /**
     * 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes.
     */
    private const val SESSION_TIMEOUT: Int = 1000 * 60 * 30

    var sessionId: String = UUID.randomUUID().toString()
        private set
    var sessionSequence: Int = 1
    private var sessionStartTime: Date? = null
    private val onSessionTimeoutCallbackList = mutableListOf<OnSessionTimeoutCallback>()


    fun initSession() {
        sessionStartTime = Date()
        sessionId = UUID.randomUUID().toString()
        sessionSequence = 1
    }

    fun validateSession() {
        val now = Date()
        sessionStartTime?.let { startTime ->
            if (now.time - startTime.time > SESSION_TIMEOUT) {
                // Callbacks run before initSession, so they still see the old session id and
                // sequence.
                onSessionTimeoutCallbackList.forEach { it.onTimeout() }
                initSession()
            } else {
                sessionStartTime = now
            }
        } ?: run {
            // Before any initSession, the first call only records the time and fires no callbacks.
            sessionStartTime = now
        }
    }

    fun addOnSessionTimeoutCallback(callback: OnSessionTimeoutCallback) {
        onSessionTimeoutCallbackList.add(callback)
    }

    fun removeOnSessionTimeoutCallback(callback: OnSessionTimeoutCallback) {
        onSessionTimeoutCallbackList.remove(callback)
    }

    interface OnSessionTimeoutCallback {
        fun onTimeout()
    }
}
