/*
 * Forwards DTMF digits received in a call to the application listener. The tone factory turns the
 * digit string into a DtmfEvent with needToPlay false, and the listener gets the event's code and
 * key.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.domain.dtmf.UDtmfToneEventFactory
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.model.UCallDtmfDigitParam
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * A DTMF digit received in a call goes to the listener as its event code and its key.
 */
internal class CallDtmfEventHandler(
    private val dtmfToneEventFactory: UDtmfToneEventFactory,
    private val listener: SipEventListenerSafeHolder,
    private val logger: SipLogger
) : EventHandler {
    override fun handleEvent(eventData: Any) {
        // Any other event type throws IllegalStateException.
        val param = eventData as? UCallDtmfDigitParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        // An unknown digit is logged as a warning and dropped, so the listener hears nothing for
        // it.
        val tone = try {
            dtmfToneEventFactory.create(param.param.digit, param.param.duration.toInt(), false)
        } catch (e: IllegalArgumentException) {
            logger.w(ULogType.SdkFeature.Call, "Unknown DTMF digit ${param.param.digit}")
            return
        }
        logger.d(ULogType.SdkFeature.Call, "DTMF ${tone.event.symbol} received in call ${param.call.id}")
        // A lowercase 'a' reaches the listener as 12 and "A".
        listener.onDtmfEvent(param.call.id, tone.event.code, tone.event.symbol.toString())
    }

    /**
     * The handler keeps no state, so there is nothing to reset.
     */
    override fun clear() = Unit
}
