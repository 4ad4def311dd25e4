/*
 * Drives the in-call screen from the CallState lists the host pushes through updateStateOfCalls,
 * plus sound settings, call quality and error codes that arrive separately. It keeps one call as
 * current and picks another when that call leaves the list. After each change, updateUi redraws
 * the name, the status line and the button states. Button taps become ICallback calls with the
 * current id, so the host does the work and reports back with fresh states. An ended current call
 * starts a main-thread timer whose expiry goes to the host, and a keypad child fragment can sit
 * over the controls.
 */
package net.evvotec.sip.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.SoundSettings
import net.evvotec.sip.ui.ConversationsActivity
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.dialogs.ActiveCallStatisticsDialog

/**
 * The call screen's content: the current call with its state, and its controls (mute, hold,
 * speaker, keypad, add, merge, transfer, split, park, move to mobile, end). Every control goes
 * to the host through [ICallback] with the current call's id.
 */
class CallFragment : BaseFragment(R.layout.fragment_call) {

    /** The host's call commands; ids are CallState.callId. */
    interface ICallback {
        /**
         * Read once in onAttach; after that only updateExternalCallAvailability changes the stored
         * value.
         */
        fun isExternalCallingEnabled(): Boolean
        fun startCallFlip(callId: Int, secondCallNumber: String)
        fun onStatesUpdated()
        fun splitCall(callId: Int)
        fun mergeCalls(callId: Int, withCallId: Int)
        fun parkCall(callId: Int)
        fun completeTransfer(callId: Int, secondCallId: Int)
        /**
         * Called by the timer CALL_ENDED_LIFETIME_MS after an update left the current call ended.
         */
        fun onCallEndedLifetimeExpired()
        fun holdCall(callId: Int)
        fun endConference()
        fun addCall()
        fun setMuted(callId: Int, muted: Boolean)
        fun hangUpCall(callId: Int)
        fun setAudioRoute(callId: Int, audioRoute: Int, btDeviceAddress: String?)
    }

    /**
     * Null when the host context is not an ICallback; every control then does nothing.
     */
    private var callback: ICallback? = null
    /**
     * Replaced as a whole by updateStateOfCalls; currentCall and otherCall search it again on
     * every read.
     */
    private var calls: List<CallState> = emptyList()
    /**
     * Stays NO_CALL until a call is chosen; resetCurrentCallId sets it back to NO_CALL.
     */
    private var currentId = NO_CALL
    /**
     * Null until the first updateSoundSettings. While it is null, mute sends muted = true and the
     * speaker button sends the speaker route.
     */
    private var soundSettings: SoundSettings? = null
    /**
     * The status line shows this only when it is above zero, so the NO_CALL default read from the
     * arguments shows no error.
     */
    private var errorCode = 0
    private var externalCallEnabled = false
    /**
     * Uses the main looper, so the expiry runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks cancels exactly the expiry that was posted.
     */
    private val callEndedLifetime = Runnable { callback?.onCallEndedLifetimeExpired() }

    private var nameView: TextView? = null
    private var statusView: TextView? = null
    private var qualityWarningView: View? = null
    private var controlsView: View? = null

    val currentCallId: Int
        get() = currentId

    val currentCall: CallState?
        get() = calls.find { it.callId == currentId }

    /**
     * The first call that is neither current nor ended; it is the partner for merge and transfer.
     */
    private val otherCall: CallState?
        get() = calls.find { it.callId != currentId && it.state != STATE_ENDED }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an ICallback leaves callback null instead of throwing.
        callback = context as? ICallback
        externalCallEnabled = callback?.isExternalCallingEnabled() == true
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels a pending expiry before the callback is dropped.
        handler.removeCallbacks(callEndedLifetime)
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give NO_CALL, which updateUi treats as no error.
        errorCode = arguments?.getInt(ARG_ERROR_CODE, NO_CALL) ?: NO_CALL
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        nameView = view.findViewById(R.id.call_name)
        statusView = view.findViewById(R.id.call_status)
        qualityWarningView = view.findViewById(R.id.call_quality_warning)
        controlsView = view.findViewById(R.id.call_controls)
        // the name opens the ongoing calls' list, the status line the call's statistics
        nameView?.setOnClickListener(CallFragmentClickListener(this, 0))
        statusView?.setOnClickListener(CallFragmentClickListener(this, 2))
        // Toggles against the last reported settings; the button's selected state changes only
        // when the host sends new settings.
        view.findViewById<View>(R.id.call_mute_btn).setOnClickListener {
            callback?.setMuted(currentId, soundSettings?.isMuted != true)
        }
        view.findViewById<View>(R.id.call_hold_btn).setOnClickListener { callback?.holdCall(currentId) }
        view.findViewById<View>(R.id.call_speaker_btn).setOnClickListener {
            // Any route other than speaker, not just earpiece, switches to speaker; no Bluetooth
            // address is sent.
            val route = if (soundSettings?.audioRoute == SoundSettings.ROUTE_SPEAKER) SoundSettings.ROUTE_EARPIECE else SoundSettings.ROUTE_SPEAKER
            callback?.setAudioRoute(currentId, route, null)
        }
        view.findViewById<View>(R.id.call_keypad_btn).setOnClickListener { showKeypad() }
        view.findViewById<View>(R.id.call_add_btn).setOnClickListener { callback?.addCall() }
        // Does nothing without a second live call; updateUi also disables the button then.
        view.findViewById<View>(R.id.call_merge_btn).setOnClickListener {
            otherCall?.let { callback?.mergeCalls(currentId, it.callId) }
        }
        view.findViewById<View>(R.id.call_transfer_btn).setOnClickListener {
            // With a second call the two are joined; otherwise the main screen picks the number for a blind transfer.
            otherCall?.let { callback?.completeTransfer(currentId, it.callId) }
                ?: startActivity(Intent(view.context, MainActivity::class.java).putExtra(EXTRA_BLIND_TRANSFER, true))
        }
        view.findViewById<View>(R.id.call_split_btn).setOnClickListener { callback?.splitCall(currentId) }
        view.findViewById<View>(R.id.call_park_btn).setOnClickListener { callback?.parkCall(currentId) }
        // Takes the number from the app's global storage; onInitiateSwitchToCarrier ignores an
        // empty one.
        view.findViewById<View>(R.id.call_switch_to_carrier_btn).setOnClickListener {
            onInitiateSwitchToCarrier(CallScapeApp.getGlobalStorage().switchToCarrierPhoneNumber)
        }
        view.findViewById<View>(R.id.call_hang_up_btn).setOnClickListener { onDialpadDropBtn() }
        updateUi()
    }

    override fun onDestroyView() {
        nameView = null
        statusView = null
        qualityWarningView = null
        controlsView = null
        super.onDestroyView()
    }

    /** Keypad open: back closes it. Otherwise back is left to the host. */
    override fun onBackPressed(): Boolean {
        // The fragment's childFragmentManager must not be touched once it is detached.
        if (!isAdded) return false
        val keypad = childFragmentManager.findFragmentByTag(DialPadFragment.TAG) ?: return false
        // commitAllowingStateLoss lets the keypad close even after the fragment's state has been
        // saved.
        childFragmentManager.beginTransaction().remove(keypad).commitAllowingStateLoss()
        return true
    }

    /**
     * Keeps the current call while it is in the list; otherwise another one becomes current. An
     * ended current call closes the screen's call after [CALL_ENDED_LIFETIME_MS].
     */
    fun updateStateOfCalls(calls: List<CallState>) {
        this.calls = calls
        // Only a current call that has left the list is replaced; an ended call still in the list
        // stays current, so its ended status shows.
        if (currentCall == null) {
            val previousId = currentId
            updateCurrentCallId()
            // Example: current id 7 drops out while call 9 is active, so currentId becomes 9 and
            // the old error is cleared. Starting from NO_CALL keeps the error code passed in the
            // arguments.
            if (previousId != NO_CALL && currentId != previousId) {
                errorCode = 0
            }
        }
        // Each update cancels the pending expiry first, so repeated updates with the call still
        // ended restart the CALL_ENDED_LIFETIME_MS countdown.
        handler.removeCallbacks(callEndedLifetime)
        if (currentCall?.state == STATE_ENDED) {
            handler.postDelayed(callEndedLifetime, CALL_ENDED_LIFETIME_MS)
        }
        safeRunOnUiThread { updateUi() }
        callback?.onStatesUpdated()
    }

    /** The active call becomes current, else any call that has not ended, else none. */
    fun updateCurrentCallId() {
        // Example: states [ended, on hold, active] pick the active call; [ended, on hold] picks
        // the on-hold one; [ended] or an empty list gives NO_CALL. Ties go to the first in list
        // order.
        currentId = (calls.find { it.state == STATE_ACTIVE } ?: calls.find { it.state != STATE_ENDED })?.callId ?: NO_CALL
    }

    fun setCurrentCallId(callId: Int) {
        currentId = callId
        // Choosing a call by hand clears any error shown for the previous one.
        errorCode = 0
        safeRunOnUiThread { updateUi() }
    }

    fun resetCurrentCallId() {
        // Neither clears the error nor redraws; the next update that finds no current call picks
        // one again.
        currentId = NO_CALL
    }

    fun updateSoundSettings(soundSettings: SoundSettings) {
        this.soundSettings = soundSettings
        safeRunOnUiThread { updateUi() }
    }

    fun updateCallQuality(callQuality: CallQuality) {
        updateNetworkQualityWarning(callQuality)
    }

    /** The warning shows while the quality is low or unacceptable. */
    fun updateNetworkQualityWarning(callQuality: CallQuality) {
        val poor = callQuality == CallQuality.LOW || callQuality == CallQuality.UNACCEPTABLE
        qualityWarningView?.visibility = if (poor) View.VISIBLE else View.GONE
    }

    fun updateExternalCallAvailability(enabled: Boolean) {
        // Decides whether the switch-to-carrier button is visible.
        externalCallEnabled = enabled
        safeRunOnUiThread { updateUi() }
    }

    /** Shows the code in the status line until another call becomes current. */
    fun onError(errorCode: Int) {
        // A code of zero or less clears the error text instead of showing one.
        this.errorCode = errorCode
        safeRunOnUiThread { updateUi() }
    }

    /** Ends the current call, or the conference it is in; the keypad closes. */
    fun onDialpadDropBtn() {
        // Without a current call nothing ends and the keypad stays open.
        val call = currentCall ?: return
        if (call.isCallInConference) {
            callback?.endConference()
        } else {
            callback?.hangUpCall(call.callId)
        }
        // The result is ignored: this closes the keypad when one is open and does nothing
        // otherwise.
        onBackPressed()
    }

    /** The number picked for a blind transfer comes in the intent; the current call goes to it. */
    fun doBlindTransfer(intent: Intent) {
        // Without the extra, nothing happens.
        val number = intent.getStringExtra(EXTRA_RESULT_PHONE_NUMBER) ?: return
        // The blind transfer goes through the same startCallFlip as the switch to carrier.
        callback?.startCallFlip(currentId, number)
    }

    /** Moves the current call to the user's mobile number. */
    fun onInitiateSwitchToCarrier(number: String) {
        if (number.isNotEmpty()) {
            callback?.startCallFlip(currentId, number)
        }
    }

    private fun showKeypad() {
        // The tag lookup keeps a second tap from stacking another keypad.
        if (childFragmentManager.findFragmentByTag(DialPadFragment.TAG) != null) return
        val keypad = DialPadFragment.newInstance(DialPadFragment.ToolBarNavOption.DISABLE_TOOLBAR_BACK_NAVIGATION)
        keypad.mode = DialPadFragment.MODE_KEYPAD
        childFragmentManager.beginTransaction()
            .add(R.id.call_keypad_container, keypad, DialPadFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun updateUi() {
        // Before initUi or after the view is destroyed, there is nothing to draw.
        val view = view ?: return
        val call = currentCall
        nameView?.text = call?.getContactLabel(view.context).orEmpty()
        // Example: errorCode 3 shows call_action_error with 3; 0 or NO_CALL shows the call's state
        // text, and an empty line when there is no current call.
        statusView?.text = if (errorCode > 0) {
            getString(R.string.call_action_error, errorCode)
        } else {
            call?.let { getString(statusText(it.state)) }.orEmpty()
        }
        val hasOtherCall = otherCall != null
        // Controls hide only when the screen was opened as the incoming-call screen and the
        // current call is still in STATE_INCOMING; once that changes, the next update shows them.
        val isIncoming = arguments?.getBoolean(ARG_INCOMING_CALL_SCREEN) == true && call?.state == STATE_INCOMING
        controlsView?.visibility = if (isIncoming) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.call_mute_btn).isSelected = soundSettings?.isMuted == true
        view.findViewById<View>(R.id.call_speaker_btn).isSelected = soundSettings?.audioRoute == SoundSettings.ROUTE_SPEAKER
        view.findViewById<View>(R.id.call_hold_btn).isSelected = call?.state == STATE_ON_HOLD
        // Merge needs a second live call; transfer needs any current call, blind when it is alone;
        // split needs a call in a conference.
        view.findViewById<View>(R.id.call_merge_btn).isEnabled = hasOtherCall
        view.findViewById<View>(R.id.call_transfer_btn).isEnabled = call != null
        view.findViewById<View>(R.id.call_split_btn).isEnabled = call?.isCallInConference == true
        view.findViewById<View>(R.id.call_switch_to_carrier_btn).visibility = if (externalCallEnabled) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG = "CallFragment"

        private const val ARG_INCOMING_CALL_SCREEN = "arg.INCOMING_CALL_SCREEN"
        private const val ARG_ERROR_CODE = "arg.ERROR_CODE"
        private const val EXTRA_RESULT_PHONE_NUMBER = "result_phone_number"
        private const val EXTRA_BLIND_TRANSFER = "net.evvotec.sip.ui.EXTRA_BLIND_TRANSFER"
        private const val NO_CALL = -1
        /**
         * Only these four states get their own status text and button checks.
         */
        private const val STATE_ACTIVE = 0
        private const val STATE_ENDED = 1
        private const val STATE_INCOMING = 3
        private const val STATE_ON_HOLD = 5
        private const val CALL_ENDED_LIFETIME_MS = 2000L

        /** The status line's text for a CallState.state (also the calls list's rows). */
        fun statusText(state: Int): Int = when (state) {
            // Every state other than these four shows the outgoing text.
            STATE_ACTIVE -> R.string.notification_active_call
            STATE_ENDED -> R.string.call_status_ended
            STATE_INCOMING -> R.string.notification_incoming_call
            STATE_ON_HOLD -> R.string.call_status_on_hold
            else -> R.string.call_status_outgoing
        }

        @JvmStatic
        fun newInstance(isIncomingCallScreen: Boolean, errorCode: Int): CallFragment = CallFragment().apply {
            // onCreate reads the error code back, and updateUi reads the incoming-screen flag.
            arguments = Bundle().apply {
                putBoolean(ARG_INCOMING_CALL_SCREEN, isIncomingCallScreen)
                putInt(ARG_ERROR_CODE, errorCode)
            }
        }

        /** The ongoing calls' list, to switch between them (CallFragmentClickListener 0). */
        @JvmStatic
        fun openConversations(fragment: CallFragment, view: View) {
            // Hands a copy of the call list, as an ArrayList, to the conversations screen.
            fragment.startActivity(ConversationsActivity.createIntent(view.context, ArrayList(fragment.calls)))
        }

        /** Closes the keypad the number for a switch to carrier was typed on (CallFragmentClickListener 1). */
        @JvmStatic
        fun hideSwitchToCarrierDialPad(fragment: CallFragment, view: View) {
            fragment.onBackPressed()
        }

        /** The current call's statistics (CallFragmentClickListener's other ids). */
        @JvmStatic
        fun openStatisticsDialog(fragment: CallFragment, view: View) {
            // With no current call, the dialog receives NO_CALL.
            ActiveCallStatisticsDialog.newInstance(fragment.currentId).show(fragment.childFragmentManager, ActiveCallStatisticsDialog.TAG)
        }
    }
}
