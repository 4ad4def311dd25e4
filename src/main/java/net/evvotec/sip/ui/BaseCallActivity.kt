package net.evvotec.sip.ui

import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.service.SoundSettings
import net.evvotec.sip.service.call.ICallsConnectionActions
import net.evvotec.sip.ui.dialogs.BaseDialogFragment
import net.evvotec.sip.utils.extensions.startServiceCompat

/**
 * Common part of the call screens: it sends the user's call commands to the call service as intent
 * actions and hands the call states the service broadcasts to the screen's listener.
 */
abstract class BaseCallActivity : ProximitySensorActivity() {

    @Inject
    lateinit var callsDataMapper: CallsDataMapper

    @Inject
    lateinit var callConnectionActions: ICallsConnectionActions

    /**
     * While true the screen shows over the lock screen and turns the screen on.
     */
    var isOverlayMode: Boolean = true

    open val isFullScreenOverlay: Boolean
        get() = true

    abstract fun getCallStateListener(): CallStateBroadcastReceiver.ICallStateListener

    private var callStateReceiver: CallStateBroadcastReceiver? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupUserSessionManager()
        userSessionManager.getUserComponent()?.injectBaseCallActivity(this)
        if (isOverlayMode) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        callStateReceiver = CallStateBroadcastReceiver(getCallStateListener()).also { it.register(this) }
    }

    override fun onDestroy() {
        callStateReceiver?.unregister(this)
        callStateReceiver = null
        super.onDestroy()
    }

    fun constructIntentForCallService(callId: Int, action: String): Intent =
        callsDataMapper.buildCallIntent(this, callId, action)

    fun sendCommandToService(callId: Int, commandAction: String) {
        startServiceCompat(constructIntentForCallService(callId, commandAction), appConfigRepository)
    }

    fun sendCallServiceAction(callId: Int, action: String) = sendCommandToService(callId, action)

    /**
     * Asks the call service to send its call states again, so the listener sees what is left.
     */
    fun checkCallStack() {
        callConnectionActions.notifyCallStates()
    }

    fun updateProximitySensor(soundSettings: SoundSettings) {
        updateProximityWakeLock(!soundSettings.isProximityNeeded)
    }

    /**
     * Shows the pending dialog once the screen can show it.
     */
    fun showNoCallDialogIfNeed() {
        val dialog = currentDialogFragment ?: return
        if (!dialog.isAdded && !supportFragmentManager.isStateSaved) {
            dialog.show(supportFragmentManager, (dialog as? BaseDialogFragment)?.getDialogTag() ?: dialog.tag ?: "CallDialog")
        }
    }
}
