package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.performance.Trace
import org.jivesoftware.smack.SmackException
import java.util.concurrent.ConcurrentHashMap

/**
 * Base of the app's analytics helpers: holds the analytics and the ids of traces started by name.
 */
open class AnalyticsHelper(val analytics: IAnalytics) {

    /**
     * Trace name to the id startTrace returned; a name is removed when its trace is stopped.
     */
    val runningTraces: MutableMap<String, Int> = ConcurrentHashMap()

    fun startTrace(trace: Trace) {
        runningTraces[trace.name] = analytics.startTrace(trace)
    }

    /**
     * Stops the trace last started under this name; nothing happens when none is running.
     */
    fun stopTrace(trace: Trace, params: Params, status: Boolean) {
        val traceId = runningTraces.remove(trace.name) ?: return
        analytics.stopTrace(traceId, params, status)
    }

    fun stopTrace(traceId: Int, params: Params, status: Boolean) {
        analytics.stopTrace(traceId, params, status)
    }

    fun stopTraceWithStatus(traceId: Int, status: Boolean) {
        stopTrace(traceId, Params.EMPTY, status)
    }
}

/**
 * The RESULT value of a finished operation: no throwable is a success, a lost connection is
 * OFFLINE, anything else an ERROR.
 */
fun Throwable?.toResultValue(): ParamValues = when (this) {
    null -> ParamValues.SUCCESS
    is SmackException.NotConnectedException -> ParamValues.OFFLINE
    else -> ParamValues.ERROR
}
