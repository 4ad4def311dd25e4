package net.evvotec.sip.domain.interactors.call

import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState

/**
 * A softphone service callback that ignores every event; subclasses override the ones they need.
 */
open class SimpleSoftphoneServiceCallback : ISoftphoneServiceCallback {
    override fun onCallQualityChanged(callQuality: CallQuality?, flag: Boolean) = Unit

    override fun onCallsUpdated(calls: List<CallState>) = Unit

    override fun onIncomingMessage(sender: String?, message: String?) = Unit

    override fun onSoftphoneError(code: Int, message: String?) = Unit

    override fun onStatusCode(statusCode: Int) = Unit
}
