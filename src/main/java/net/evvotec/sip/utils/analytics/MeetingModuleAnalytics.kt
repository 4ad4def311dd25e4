/*
 * Bridges the logger's analytics interface to the uanalytics IAnalytics. Events become an Event
 * built from a name wrapper and a Params builder. Screen openings go only to the meeting logger. A
 * trace's id returned by analytics is held in a concurrent map under name plus id until stopTrace
 * with the same pair looks it up and ends it.
 */
package net.evvotec.sip.utils.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventName
import com.daldevo.uanalytics.performance.SimpleTrace
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import java.util.concurrent.ConcurrentHashMap

class MeetingModuleAnalytics(private val analytics: IAnalytics) :
    net.evvotec.logger.IAnalytics {

    private val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Meetings)

    override fun setIsInternalUserProperty(isInternal: Boolean) {
    }

    /**
     * The key is name concatenated with id, so startTrace("load", "7") stores under "load7".
     * ConcurrentHashMap lets start and stop run on different threads.
     */
    private val traces: MutableMap<String, Int> = ConcurrentHashMap()

    override fun setCrashReportCustomKey(key: String, value: Any) {
    }

    override fun logEvent(event: String, params: Map<String, Any?>) {
        val eventName = SimpleEventName(event)
        val builder = Params.Builder().apply {
            putAll(params)
        }
        // The params are copied into the builder as given, so null values are passed through to
        // the Params builder.
        val screenParamsEvent = Event.Builder(eventName, builder).build()
        analytics.logEvent(screenParamsEvent, null)
    }

    override fun logScreenName(name: String) {
        logger.log("Meeting screen opened $name", null)
    }

    override fun crashLog(msg: String, ex: Throwable?) {
    }

    override fun startUserSession(visitorId: String, visitorName: String?) {
    }

    override fun startAnonymousSession() {
    }

    override fun stopUserSession() {
    }

    //TODO add handling
    override fun traceHttpRequest(url: String, data: Any?) {
    }

    override fun traceHttpResponse(url: String, result: Boolean) {
    }

    override fun startTrace(name: String, id: String) {
        val traceId = analytics.startTrace(SimpleTrace(name, Params.EMPTY))
        // A second start with the same name and id replaces the stored trace id.
        traces[name + id] = traceId
    }

    override fun stopTrace(name: String, id: String, params: Map<String, Any?>?) {
        // Removing the entry here means a repeated stopTrace, or one with no matching start,
        // returns without calling analytics.
        val traceId = traces.remove(name + id) ?: return
        // Null params become an empty map, so the trace is still stopped with empty Params.
        val requestParams = params ?: emptyMap()
        val builder = Params.Builder().apply {
            putAll(requestParams)
        }
        analytics.stopTrace(traceId, builder.build(), true)
    }

    /**
     * Wraps any raw string as an EventName so callers need no predefined event constants.
     */
    class SimpleEventName(private val value: String) : EventName {
        override fun getValue(): String = value
    }
}
