package net.evvotec.sip.service.call

import net.evvotec.sip.domain.interactors.call.ISoftphoneService
import net.evvotec.sip.domain.interactors.call.ISoftphoneServiceCallback
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The call service's link to the softphone: it hands out the softphone's call controls and, while
 * connected, passes the softphone's reports to one callback.
 */
class SoftphoneServiceConnection(private val softphoneService: ISoftphoneService) {

    /**
     * What the call service hears from the softphone.
     */
    interface ICallback {
        fun onCallsUpdated(calls: List<CallState>)
        fun onCallQualityChanged(callQuality: CallQuality?)
        fun onStatusCode(statusCode: Int)
        fun onSoftphoneError(callId: Int, message: String?)
    }

    private val logger by lazyLogger(AppSoftwareLevel.Service, AppFeature.User.Calls)

    private var serviceCallback: ISoftphoneServiceCallback? = null

    fun getService(): ISoftphoneService = softphoneService

    val isConnected: Boolean
        get() = serviceCallback != null

    /**
     * Registers with the softphone (which starts SIP if needed); a second connect replaces the
     * callback.
     */
    fun connect(callback: ICallback) {
        disconnect()
        logger.info("[SoftphoneServiceConnection.connect]")
        val forwarder = object : ISoftphoneServiceCallback {
            override fun onCallQualityChanged(callQuality: CallQuality?, flag: Boolean) =
                callback.onCallQualityChanged(callQuality)

            override fun onCallsUpdated(calls: List<CallState>) = callback.onCallsUpdated(calls)

            override fun onIncomingMessage(sender: String?, message: String?) = Unit

            override fun onSoftphoneError(code: Int, message: String?) = callback.onSoftphoneError(code, message)

            override fun onStatusCode(statusCode: Int) = callback.onStatusCode(statusCode)
        }
        serviceCallback = forwarder
        softphoneService.registerCallback(forwarder)
    }

    fun disconnect() {
        serviceCallback?.let {
            logger.info("[SoftphoneServiceConnection.disconnect]")
            softphoneService.unregisterCallback(it)
        }
        serviceCallback = null
    }
}
