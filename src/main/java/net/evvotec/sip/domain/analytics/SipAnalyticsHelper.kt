/*
 * Builds and logs call analytics events: call started, outgoing call, outgoing-call errors and
 * call rating. Each public method fills a fresh Event.Builder and passes it to analytics.logEvent
 * with a null second argument. sendCallStarted goes through sendWithCommonParams, which adds the
 * shared registration-flow, TLS, call, user and network fields. FROM and TYPE are not passed in by
 * callers. They are read from the parameters storage at send time and left out when absent.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.data.datasource.storages.IAnalyticsParametersStorage
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.sip.Call

@UserScope
@StabilityInferred(parameters = 1)
class SipAnalyticsHelper(
    analytics: IAnalytics,
    private val parametersStorage: IAnalyticsParametersStorage
) : AnalyticsHelper(analytics) {
    /**
     * Chooses the SIP_REG_FLOW value: STATE_MACHINE when true, PROMISES otherwise. Only the
     * call-started, outgoing and outgoing-error events carry it, not rating or
     * trackCallNotAllowed.
     */
    var useStateMachine: Boolean = false
    var traceId: Int = -1

    companion object {
        /**
         * WiFi maps to "WiFi" and Offline to "Unknown", while cellular maps by subtype ordinal.
         * For example, ordinal 12 gives "LTE", and an ordinal above 18 throws
         * NoWhenBranchMatchedException instead of returning a label.
         */
        private fun getRadioAccessTechnology(type: NetworkStatus.Type): String {
            return when (type) {
                is NetworkStatus.Type.WiFi -> "WiFi"
                // Mapped by the declaration position of the cellular sub type
                is NetworkStatus.Type.Cellular -> when (type.subType.ordinal) {
                    0 -> "1xRTT"
                    1 -> "CDMA: Either IS95A or IS95B"
                    2 -> "EDGE"
                    3 -> "eHRPD"
                    4 -> "EVDO rev. 0"
                    5 -> "EVDO rev. A"
                    6 -> "EVDO rev. B"
                    7 -> "GPRS"
                    8 -> "HSDPA"
                    9, 11 -> "HSUPA"
                    10 -> "HSPA+"
                    12 -> "LTE"
                    13 -> "UMTS"
                    14 -> "GSM"
                    15 -> "IWLAN"
                    16 -> "NR(New Radio) 5G"
                    17 -> "TD_SCDMA"
                    18 -> "Unknown"
                    else -> throw NoWhenBranchMatchedException()
                }
                is NetworkStatus.Type.Offline -> "Unknown"
            }
        }
    }

    /**
     * Adds the flow, TLS flag, call id, user id and radio access technology, then logs at once.
     * Any event-specific params must already be on the builder.
     */
    private fun sendWithCommonParams(
        eventBuilder: Event.Builder,
        tlsEnabled: Boolean,
        callId: Int,
        userId: String,
        rat: String
    ) {
        eventBuilder.putParamValue(
            ParamNames.SIP_REG_FLOW,
            if (useStateMachine) ParamValues.STATE_MACHINE else ParamValues.PROMISES
        )
        eventBuilder.putParam(ParamNames.TLS_ENABLED, tlsEnabled)
        eventBuilder.putParam(ParamNames.CALL_ID, callId)
        eventBuilder.putParam(ParamNames.USER_ID, userId)
        eventBuilder.putParam(ParamNames.RADIO_ACCESS_TECHNOLOGY, rat)
        analytics.logEvent(eventBuilder.build(), null)
    }

    fun sendCallOutgoingError(reason: ParamValues) {
        val eventBuilder = Event.Builder(EventNames.CALL_OUTGOING_ERROR)
        eventBuilder.putParamValue(
            ParamNames.SIP_REG_FLOW,
            if (useStateMachine) ParamValues.STATE_MACHINE else ParamValues.PROMISES
        )
        // Unlike trackCallNotAllowed, this event also carries the flow and the stored TYPE. A
        // missing TYPE simply leaves the parameter out.
        parametersStorage.getParameter(ParamNames.TYPE)?.let {
            eventBuilder.putParamValue(ParamNames.TYPE, it)
        }
        eventBuilder.putParamValue(ParamNames.REASON, reason)
        analytics.logEvent(eventBuilder.build(), null)
    }

    fun sendCallRating(value: Int, duration: Long, isMultipleCall: Boolean, avgMos: Double?) {
        val eventBuilder = Event.Builder(EventNames.CALL_RATING)
        eventBuilder.putParam(ParamNames.VALUE, value)
        eventBuilder.putParamValue(
            ParamNames.CALL_TYPE,
            if (isMultipleCall) ParamValues.MULTIPLE else ParamValues.SINGLE
        )
        // A null avgMos omits AVG_MOS rather than sending a placeholder.
        avgMos?.let {
            eventBuilder.putParam(ParamNames.AVG_MOS, it)
        }
        eventBuilder.putParam(ParamNames.DURATION, duration)
        analytics.logEvent(eventBuilder.build(), null)
    }

    fun sendCallStarted(call: Call, tlsEnabled: Boolean, userId: String?, networkType: NetworkStatus.Type) {
        // A null or blank user id drops both events. After this check userId is smart-cast to
        // String for sendWithCommonParams.
        if (userId.isNullOrBlank()) return

        val eventBuilder = Event.Builder(EventNames.CALL_STARTED)
        sendWithCommonParams(eventBuilder, tlsEnabled, call.callId, userId, getRadioAccessTechnology(networkType))

        // Only for call state 4 is a second CALL_OUTGOING event logged, carrying the flow plus the
        // stored FROM and TYPE when present.
        if (call.state == 4) {
            val outgoingEventBuilder = Event.Builder(EventNames.CALL_OUTGOING)
            outgoingEventBuilder.putParamValue(
                ParamNames.SIP_REG_FLOW,
                if (useStateMachine) ParamValues.STATE_MACHINE else ParamValues.PROMISES
            )
            parametersStorage.getParameter(ParamNames.FROM)?.let {
                outgoingEventBuilder.putParamValue(ParamNames.FROM, it)
            }
            parametersStorage.getParameter(ParamNames.TYPE)?.let {
                outgoingEventBuilder.putParamValue(ParamNames.TYPE, it)
            }
            analytics.logEvent(outgoingEventBuilder.build(), null)
        }
    }

    /** A call the user started was refused before dialling, for [reason]. */
    fun trackCallNotAllowed(reason: ParamValues) {
        // Uses the same event name as sendCallOutgoingError but carries only REASON, with no flow
        // or TYPE.
        val eventBuilder = Event.Builder(EventNames.CALL_OUTGOING_ERROR)
        eventBuilder.putParamValue(ParamNames.REASON, reason)
        analytics.logEvent(eventBuilder.build(), null)
    }
}
