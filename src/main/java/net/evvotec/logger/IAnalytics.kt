/*
 * Analytics forwards events (as maps built from a Bundle), screen names and the video count crash
 * key to this sink. Its other calls cover sessions, HTTP tracing and named traces.
 */
package net.evvotec.logger

/**
 * The meeting module's analytics sink; the app hands one in through [Analytics.init].
 */
interface IAnalytics {
    fun setIsInternalUserProperty(isInternal: Boolean)
    fun setCrashReportCustomKey(key: String, value: Any)
    fun logEvent(event: String, params: Map<String, Any?>)
    fun logScreenName(name: String)
    fun crashLog(msg: String, ex: Throwable?)
    fun startUserSession(visitorId: String, visitorName: String?)
    fun startAnonymousSession()
    fun stopUserSession()
    fun traceHttpRequest(url: String, data: Any?)
    fun traceHttpResponse(url: String, result: Boolean)
    fun startTrace(name: String, id: String)
    fun stopTrace(name: String, id: String, params: Map<String, Any?>?)
}
