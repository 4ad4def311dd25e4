package net.evvotec.sip.data.datasource.sip

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.google.gson.Gson
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback
import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.sip.callhandlers.DnDCallInterceptor
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The softphone's SIP thread. Commands (see SipManager.handleCommand) are queued and run one at a
 * time on this thread by the controller, which the user's component fills with its SIP manager.
 */
class SoftphoneServiceWorker(
    private val context: Context,
    private val userSessionManager: UserSessionManager,
    private val networkRepository: INetworkRepository,
    private val sipAnalyticsHelper: SipAnalyticsHelper,
    private val callAnalyticsHelper: ICallAnalyticsHelper
) : HandlerThread("SoftphoneServiceWorker") {

    @JvmField
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Service, AppFeature.User.Calls)

    lateinit var controller: SipManager
        private set

    private var handler: Handler? = null

    /**
     * Starts the thread with a controller that reports to callback; the controller starts
     * listening to the SIP manager on this thread.
     */
    fun launch(callback: SipManager.ICallback) {
        val component = userSessionManager.getUserComponent()
        controller = SipManager(context, callback).also { manager ->
            component?.injectSipManager(manager)
            manager.callInterceptor = DnDCallInterceptor(component)
        }
        start()
        handler = Handler(looper).apply { post { controller.start() } }
    }

    fun sendCommand(command: Int, callId: Int) {
        handler?.post { controller.handleCommand(command, callId, null) }
    }

    /**
     * Sends the call-through request (the numbers as JSON) as an out-of-dialog SIP INFO; the
     * callback hears whether the server took it.
     */
    fun sendCallThrough(info: CallThroughInfo, callback: ISIPInfoCallback) {
        handler?.post {
            controller.sipManager.sendInfoWithCallback(listOf("Content-Type: application/json"), Gson().toJson(info), callback)
        } ?: callback.onError()
    }

    fun sendBundleCommand(command: Int, data: Bundle?) {
        handler?.post { controller.handleCommand(command, data?.getInt("call_id", -1) ?: -1, data) }
    }
}
