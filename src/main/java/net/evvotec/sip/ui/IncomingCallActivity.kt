package net.evvotec.sip.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.necam.mobileuc.R
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.SoundSettings
import net.evvotec.sip.ui.fragments.IncomingCallFragment
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Full-screen incoming call prompt. It closes when no call in state 3 remains.
 */
class IncomingCallActivity : BaseCallActivity(), IncomingCallFragment.ICallback {
    var incomingCallFragment: IncomingCallFragment? = null
        private set
    private var callId = 0
    private val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Calls)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.log("[IncomingCallActivity.onCreate]")
        setContentView(R.layout.activity_with_fragment)
        isOverlayMode = false
        // The call info extra is required; the !! below throws if it is missing.
        val callState = intent.getParcelableExtra<CallState>("net.evvotec.sip.ui.EXTRA_CALL_INFO")
        callId = callState!!.callId
        // After recreation the fragment manager restores the fragment itself. It is found by tag
        // and given the current state instead of being added twice.
        if (savedInstanceState == null) {
            incomingCallFragment = IncomingCallFragment.newInstance(callState)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, incomingCallFragment!!, IncomingCallFragment.TAG)
                .commit()
        } else {
            incomingCallFragment = supportFragmentManager.findFragmentByTag(IncomingCallFragment.TAG) as IncomingCallFragment?
            incomingCallFragment?.updateCallState(callState)
        }
    }

    /**
     * A new call intent reuses this activity. The fragment switches to that call, and the key
     * handlers use its id.
     */
    override fun onNewIntent(intent: Intent) {
        logger.log("[IncomingCallActivity.onNewIntent]")
        super.onNewIntent(intent)
        val callState = intent.getSerializableExtra("net.evvotec.sip.ui.EXTRA_CALL_INFO") as CallState
        callId = callState.callId
        incomingCallFragment?.updateCallState(callState)
        checkCallStack()
    }

    public override fun onResume() {
        super.onResume()
        checkCallStack()
    }

    override fun answerCall(callId: Int) {
        logger.info("[callId:$callId]", null)
        sendCallServiceAction(callId, "net.evvotec.sip.call.action.start_answering")
    }

    override fun dismiss() {
        finish()
    }

    override fun declineCall(callId: Int) {
        logger.info("[callId:$callId]", null)
        sendCallServiceAction(callId, "net.evvotec.sip.call.action.decline_ringing_globally")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_CALL -> answerCall(callId)
            KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_HEADSETHOOK -> declineCall(callId)
            // Volume keys mute the ringtone rather than changing volume. The -1 id means the
            // action targets no single call. The event is consumed.
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                logger.log("[IncomingCallActivity.onRingtoneMute]")
                sendCallServiceAction(-1, "net.evvotec.sip.call.action.ringtone_mute")
                return true
            }
            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                logger.log("[IncomingCallActivity.onRingtoneMute]")
                sendCallServiceAction(-1, "net.evvotec.sip.call.action.ringtone_mute")
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        // Reached only after answering or declining, so those keys are consumed as well.
        return true
    }

    override val isFullScreenOverlay: Boolean
        get() = false
    override fun getCallStateListener(): CallStateBroadcastReceiver.ICallStateListener = callStateListener

    private val callStateListener: CallStateBroadcastReceiver.ICallStateListener =
        object : CallStateBroadcastReceiver.ICallStateListener {
            override fun onSoundSettingsChanged(soundSettings: SoundSettings?) {}
            override fun onCallStatesChanged(callStates: ArrayList<CallState?>?) {
                // The first call with state 3 is shown. A list without one, or a null list, closes
                // the screen.
                val incomingCall = callStates?.firstOrNull { callState: CallState? -> callState!!.state == 3 }
                logger.debug("[Call state: $incomingCall ]", null)
                if (incomingCall != null) {
                    // The fragment is updated on the UI thread through runOnUiThread.
                    runOnUiThread { incomingCallFragment?.updateCallState(incomingCall) }
                } else {
                    finish()
                }
            }

            override fun onCallEvent(callEventName: String?) {}
            override fun onCallQualityChanged(callQuality: CallQuality?) {}
            override fun onCallEnded(endReasonStatus: Int) {
                // Only end status 6 closes the task here. Other endings are left to the call-state
                // update above.
                if (endReasonStatus == 6) {
                    UIUtils.runOnMainThread { finishAndRemoveTask() }
                }
            }
        }

    companion object
}
