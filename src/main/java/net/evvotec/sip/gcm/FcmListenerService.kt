/*
 * Receives FCM messages and token updates and forwards them to the injected interactor, but only
 * while a user session exists. Each callback first calls tryInjectDependencies, which builds the
 * FCM component from the user component and fills the lateinit fields. Without a session the event
 * is logged and dropped, and the fields stay uninitialised. A message is wrapped in FcmData before
 * hand-off. A new token notifies the interactor and enqueues FcmRegistrationWorker.
 */
package net.evvotec.sip.gcm

import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.interactors.fcm.IFcmListenerServiceInteractor
import net.evvotec.sip.workers.FcmRegistrationWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

class FcmListenerService : FirebaseMessagingService() {
    val logger: Logger = LoggerFactory.create(
        this, AppSoftwareLevel.Service, AppFeature.Common
    )

    @Inject
    lateinit var fcmListenerServiceInteractor: IFcmListenerServiceInteractor

    @Inject
    lateinit var workManager: WorkManager

    /**
     * Injection is repeated on every call, so the fields come from the component of the session
     * that is current at that moment.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        if (tryInjectDependencies()) {
            val fcmData = FcmData(message)

            logger.info("Got fcm message. Data:[" + fcmData + "]", null)

            fcmListenerServiceInteractor.handleMessage(fcmData)
        } else {
            logger.warn("authentication failed. messageId=" + message.messageId, null)
        }
    }

    override fun onNewToken(token: String) {
        // super runs before the session check, so it is called even when the token is then
        // dropped.
        super.onNewToken(token)

        if (tryInjectDependencies()) {
            // The token is passed through logger.mask instead of being logged in full.
            logger.info("Got new fcm token: " + logger.mask(token), null)

            fcmListenerServiceInteractor.handleNewToken()
            FcmRegistrationWorker.enqueue(workManager)
        } else {
            logger.warn("authentication failed.", null)
        }
    }

    // Injects the user-scoped dependencies; only possible while a user session exists.
    fun tryInjectDependencies(): Boolean {
        val userSessionManager = CallScapeApp.getUserSessionManager()
        if (userSessionManager.checkSession()) {
            // The !! assumes a valid session always has a user component. Otherwise this throws
            // NullPointerException.
            val componentBuilder = userSessionManager.getUserComponent()!!.getFcmComponentBuilder().build()
            componentBuilder.inject(this)
            return true
        }
        return false
    }
}
