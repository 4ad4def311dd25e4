/*
 * Runs the in-call screen around one CallFragment: user actions from the fragment, the dial pad
 * and hardware keys become intents sent to the call service, each carrying an action string and a
 * call id. Call state flows the other way, through callStateListener from broadcasts and through
 * handleIntent from launch or new intents, and is filtered before it reaches the fragment. Calls
 * being answered are kept in callsInAnsweringState so their state-3 updates still show; entries
 * are added on answer and dropped once the call disconnects. The screen closes when no valid calls
 * remain, but only while no dialog is open and no permission request is pending; an open park
 * dialog defers that close until it is dismissed.
 */
package net.evvotec.sip.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.calls.CallsComponent
import net.evvotec.sip.di.application.user.calls.CallsModule
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.service.AnswerState
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.SoundSettings
import net.evvotec.sip.sip.SipPermissionChecker
import net.evvotec.sip.sip.isSipPermissionGranted
import net.evvotec.sip.sip.CallPermissionsStatus
import net.evvotec.sip.ui.dialogs.CallCouldNotBeContinuedDialog
import net.evvotec.sip.ui.dialogs.CallErrorDialog
import net.evvotec.sip.ui.dialogs.CallParkDialog
import net.evvotec.sip.ui.fragments.CallFragment
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.utils.extensions.startServiceCompat
import net.evvotec.sip.utils.io.AudioStreamManager
import net.evvotec.sip.utils.ui.ContinueCallExplanationBuilder
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Acts as the callback target for CallFragment and DialPadFragment, supplies the calls DI
 * component, and receives feature flag changes once onCreate registers it.
 */
class CallActivity : BaseCallActivity(), CallFragment.ICallback,
    DialPadFragment.ICallback, HasComponent<CallsComponent>,
    BaseActivity.FeatureFlagsCallback {

    companion object {
        /**
         * Marks "no call" wherever a call id or error code is needed: the fragment's initial
         * errorCode, endConference's id, the mute key's fallback id, and the check that skips
         * setCurrentCallId. Because handleIntent reads EXTRA_CALL_ID with -1 as its default, a
         * missing extra is treated the same as this value.
         */
        private const val DEFAULT_CALL_STATE = -1
    }

    /**
     * Null until onCreate creates the fragment or finds it by tag, which is why every use goes
     * through a safe call.
     */
    var callFragment: CallFragment? = null

    override fun isExternalCallingEnabled(): Boolean = isCallingEnabled()

    /**
     * Set when the call list empties while the park dialog is shown; onDialogDismissed reads it to
     * close the screen once that dialog goes away.
     */
    private var postponeFinish: Boolean = false

    /**
     * Replaced as a whole, never mutated in place. New entries go to the front, and entries match
     * a call by either callId or sipCallId through matches.
     */
    private var callsInAnsweringState: List<CallIdentifier> = listOf()

    /**
     * Codes 1 and 2 build a CallErrorDialog with the current call's formatted number and pass the
     * code to the fragment; redial is offered only for 1. While a permission request is pending,
     * these two codes do nothing at all. Code 6 closes the screen on the main thread, and every
     * other code goes to the fragment alone. For example, errorCode 2 gives a dialog with
     * canRedial false.
     */
    private fun showCallError(errorCode: Int) {
        when (errorCode) {
            1, 2 -> if (!permissionsPending) {
                val number = callFragment?.currentCall?.let {
                    PhoneUtils.formatPhoneNumber(it.phoneNumber)
                }
                val builder = CallErrorDialog.Builder(this)
                builder.setPhoneNumber(number)
                builder.canRedial = errorCode != 2
                currentDialogFragment = builder.create()
                callFragment?.onError(errorCode)
            }
            6 -> UIUtils.runOnMainThread { finish() }
            else -> callFragment?.onError(errorCode)
        }
    }

    /**
     * Blind transfer: the service gets the first call's id plus the second number as a phone
     * extra.
     */
    override fun startCallFlip(callId: Int, secondCallNumber: String) {
        logger.i("[callId:$callId, secondCallNumber:$secondCallNumber]")
        val intent = constructIntentForCallService(
            callId,
            "net.evvotec.sip.call.action.transfer_blind"
        )
        intent.putExtra(
            "net.evvotec.sip.extra_phone",
            secondCallNumber
        )
        startServiceCompat(intent, appConfigRepository)
    }

    /**
     * Re-sends the audio state for the fragment's current call; it does nothing when there is no
     * fragment or current id.
     */
    override fun onStatesUpdated() {
        callFragment?.currentCallId?.let {
            callConnectionActions.notifyAudioState(it)
        }
    }

    override fun splitCall(callId: Int) {
        logger.i("[callId:$callId]")

        sendCommandToService(
            callId,
            "net.evvotec.sip.call.action.conference.split"
        )
    }

    /**
     * The dial pad's drop button goes to the same fragment handler as the end-call and headset
     * keys in onKeyDown.
     */
    override fun onDropPressed() {
        callFragment?.onDialpadDropBtn()
    }

    /**
     * Conference creation sends the first id as the call id and the other call's id as an extra.
     */
    override fun mergeCalls(callId: Int, withCallId: Int) {
        logger.i("[callId:$callId, secondCallId:$withCallId]")

        val intent = constructIntentForCallService(
            callId,
            "net.evvotec.sip.call.action.conference.create"
        )
        intent.putExtra(
            "net.evvotec.sip.extra_second_call_id",
            withCallId
        )
        startServiceCompat(intent, appConfigRepository)
    }

    /**
     * Digits are dropped silently when the fragment has no current call id.
     */
    override fun onDtmfDigit(dtmfCode: Int) {
        logger.v("[CallActivity.dialDtmf]")
        callFragment?.currentCallId?.let { callId ->
            val intent = constructIntentForCallService(
                callId,
                "net.evvotec.sip.call.action.dial_dtmf"
            )
            intent.putExtra("net.evvotec.sip.extra_dtmf_code", dtmfCode)
            startServiceCompat(intent, appConfigRepository)
        }
    }

    override fun notifyIncomingCall(number: String) {
    }

    override fun notifyCallStateChanged(number: String, dtmfCode: String) {
    }

    /**
     * The command targets the fragment's current call id; nothing is sent when the fragment is
     * absent.
     */
    override fun parkCall(callId: Int) {
        logger.i(callId)
        callFragment?.let {
            sendCommandToService(
                callId = it.currentCallId,
                commandAction = "net.evvotec.sip.call.action.park"
            )
        }
    }

    /**
     * When the activity is at least STARTED, the app task whose base intent is ACTION_MAIN is
     * brought forward first, so closing the call screen lands on that task. If no such task
     * exists, firstOrNull yields null and the screen just finishes.
     */
    override fun finish() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.appTasks.firstOrNull {
                it.taskInfo.baseIntent.action == Intent.ACTION_MAIN
            }?.moveToFront()
        }
        super.finish()
    }

    /**
     * Warm transfer joins the two calls by id, with the second id passed as an extra.
     */
    override fun completeTransfer(callId: Int, secondCallId: Int) {
        logger.i("[callId:$callId, secondCallId:$secondCallId]")

        val intent = constructIntentForCallService(
            callId,
            "net.evvotec.sip.call.action.transfer_warm"
        )
        intent.putExtra(
            "net.evvotec.sip.extra_second_call_id",
            secondCallId
        )
        startServiceCompat(intent, appConfigRepository)
    }

    /**
     * The current id is refreshed first, so the check below sees the fragment's latest current
     * call. No current call, or a current call in state 1, counts as all calls ended. The screen
     * then defers closing behind the park dialog, tries to finish, or, while calls remain, gives
     * showNoCallDialogIfNeed a chance to act.
     */
    override fun onCallEndedLifetimeExpired() {
        callFragment?.updateCurrentCallId()
        val call = callFragment?.currentCall
        logger.i(call)
        val allCallsEnded = call == null || call.state == 1
        val isDialogPark = currentDialogFragment?.tag == "CallParkDialog"

        when {
            allCallsEnded && isDialogPark -> postponeFinish = true
            allCallsEnded -> finishIfNoCalls()
            else -> showNoCallDialogIfNeed()
        }
    }

    override fun holdCall(callId: Int) {
        logger.i("[callId:$callId]")

        sendCommandToService(
            callId,
            "net.evvotec.sip.call.action.toggle_hold"
        )
    }

    /**
     * The conference drop is not tied to a single call, so the "no call" value is sent as the id.
     */
    override fun endConference() {
        logger.v("[CallActivity.dropConference]")
        sendCommandToService(
            DEFAULT_CALL_STATE,
            "net.evvotec.sip.call.action.conference.drop"
        )
    }

    /**
     * Opens MainActivity with the add-call flag. This screen is not finished, so the ongoing call
     * stays in its task.
     */
    override fun addCall() {
        logger.v("[CallActivity.onAddNewCall]")
        val intent = Intent(CallScapeApp.context, MainActivity::class.java)
        intent.putExtra("net.evvotec.sip.ui.EXTRA_ADD_CALL", true)
        startActivity(intent)
    }

    override fun setMuted(callId: Int, muted: Boolean) {
        val action = if (muted) {
            "net.evvotec.sip.call.action.mic_mute"
        } else {
            "net.evvotec.sip.call.action.mic_unmute"
        }
        sendCommandToService(callId, action)
    }

    /**
     * The fragment gets the first chance to handle Back. If it does not consume it, the whole task
     * moves to the background rather than finishing, so the call screen survives. With no
     * fragment, Back does nothing.
     */
    override fun onBackPressed() {
        callFragment?.let { callFragment ->
            if (!callFragment.onBackPressed()) {
                moveTaskToBack(true)
            }
        }
    }

    private val logger: Logger = LoggerFactory.createLogger(
        AppSoftwareLevel.UI.View,
        AppFeature.User.Calls
    )

    /**
     * Injection must happen before anything reads sipPermissionChecker. On a fresh start, a
     * non-incoming CallFragment is added under its tag and the launch intent is handled. After
     * recreation, the framework-restored fragment is looked up by that same tag instead. The
     * launch intent is not handled again, so answer or transfer commands are not resent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.v("[CallActivity.onCreate]")
        getComponent().inject(this)
        setContentView(R.layout.activity_with_fragment)
        if (savedInstanceState == null) {
            callFragment = CallFragment.newInstance(
                isIncomingCallScreen = false,
                errorCode = DEFAULT_CALL_STATE
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, callFragment!!, CallFragment.TAG).commit()
            handleIntent(intent)
        } else {
            callFragment =
                supportFragmentManager.findFragmentByTag(CallFragment.TAG) as CallFragment?
        }
        featureFlagsCallback = this
    }

    /**
     * End-call and headset-hook keys drop the current call, and the mute key toggles the mic for
     * the current call, or for -1 when there is none. Both are reported as consumed. Any other key
     * first tries call-volume handling and otherwise falls through to the default handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_HEADSETHOOK -> {
                callFragment?.onDialpadDropBtn()
                true
            }
            KeyEvent.KEYCODE_MUTE -> {
                val callId = callFragment?.currentCallId ?: DEFAULT_CALL_STATE
                sendCommandToService(callId, "net.evvotec.sip.call.action.toggle_mic_mute")
                true
            }
            else -> handleVolumeKeyDown(keyCode) || super.onKeyDown(keyCode, event)
        }
    }

    // Changes the voice call volume while a call is active and the audio manager is not in communication mode
    private fun handleVolumeKeyDown(keyCode: Int): Boolean {
        val manager = CallScapeApp.audioStreamManager
        // A false return sends the key to super.onKeyDown, so the system's normal volume handling
        // applies in these cases.
        if (manager.callMode != AudioStreamManager.CallMode.CALL) return false
        val audioManager = manager.audioManager
        if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0)
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0)
                true
            }
            else -> false
        }
    }

    /**
     * A reused instance handles a new action exactly as a first launch does.
     */
    override fun onNewIntent(intent: Intent) {
        logger.v("[CallActivity.onNewIntent]")
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow uses the same path as Back, so it usually sends the task to
            // the background.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each return to the foreground re-runs the dialog check, checkCallStack and the audio state
     * notification for the current call.
     */
    override fun onResume() {
        super.onResume()
        showNoCallDialogIfNeed()
        checkCallStack()
        callFragment?.let {
            callConnectionActions.notifyAudioState(it.currentCallId)
        }
    }

    /**
     * Hang-up is sent as a local decline of the given call.
     */
    override fun hangUpCall(callId: Int) {
        logger.i("[callId:$callId]")

        sendCommandToService(
            callId,
            "net.evvotec.sip.call.action.decline_locally"
        )
    }

    /**
     * Filters each broadcast list before it reaches the fragment. A call is skipped in state -1,
     * or in state 3 unless it matches callsInAnsweringState. Error codes are taken only from calls
     * that are not skipped, and calls in state 0 are both kept and collected as disconnected.
     * Example: A is in state 3 and not answering, B is in state 0 with errorCode 2, C is in state
     * 2. The valid calls are B and C, B is disconnected, showCallError(2) runs and B's answering
     * entry is removed. A null list yields no valid calls and takes the finish path.
     */
    private val callStateListener = object : CallStateBroadcastReceiver.ICallStateListener {
        override fun onCallStatesChanged(callStateList: ArrayList<CallState>?) {
            logger.i("[callsCount:${callStateList?.size ?: 0}]")

            // When several valid calls carry a positive code, the last one in list order wins.
            var callError: Int? = null
            val disconnectedCalls = mutableListOf<CallState>()
            val activeCallStateList = callStateList?.filter {
                val isAnswering = callsInAnsweringState.find { call ->
                    call.matches(it.callId, it.sipCallId)
                } != null
                // Calls in state -1 are dropped, calls in state 3 are kept only while being answered
                val isSkipped = it.state == -1 || (it.state == 3 && !isAnswering)
                if (!isSkipped) {
                    if (it.errorCode > 0) {
                        callError = it.errorCode
                    }
                }
                if (it.state == 0) {
                    disconnectedCalls.add(it)
                }
                !isSkipped
            }
            val callsDescription = CallsDescription(
                disconnectedCalls = disconnectedCalls,
                errorCode = callError,
                validCalls = activeCallStateList.orEmpty(),
            )
            // Errors are shown before the finish decision. A dialog created here is stored in
            // currentDialogFragment, which then stops finishIfNoCalls from closing the screen.
            callsDescription.errorCode?.let {
                showCallError(it)
            }
            // Removing ended calls keeps a reused call id or sipCallId from wrongly passing the
            // state-3 filter later.
            if (disconnectedCalls.isNotEmpty()) {
                resetAnsweringState(disconnectedCalls)
            }
            val currentCallId = callFragment?.currentCallId

            logger.i("[currentCallId:$currentCallId]")
            val validCalls = callsDescription.validCalls
            // An empty list with the park dialog open only records the deferred finish.
            // onDialogDismissed completes it later.
            if (validCalls.isEmpty() && currentDialogFragment?.tag == "CallParkDialog") {
                logger.i("[There are no call sessions, but park dialog is opened, postpone finish]")
                postponeFinish = true
            } else if (validCalls.isEmpty()) {
                logger.i("[There are no call sessions, finish]")
                finishIfNoCalls()
            } else {
                callFragment?.updateStateOfCalls(validCalls)
            }
        }

        // The fragment update runs on whichever thread delivers the callback. Only the proximity
        // sensor change is posted to the UI thread.
        override fun onSoundSettingsChanged(callAudioState: SoundSettings) {
            callFragment?.updateSoundSettings(callAudioState)
            runOnUiThread { updateProximitySensor(callAudioState) }
        }

        override fun onCallQualityChanged(callQuality: CallQuality) {
            runOnUiThread { callFragment?.updateCallQuality(callQuality) }
        }

        // The park dialog is stored as the current dialog before showNoCallDialogIfNeed is called.
        // From then on, its tag is what the finish logic checks.
        override fun onCallParked(number: String) {
            val builder = CallParkDialog.Builder(this@CallActivity)
            builder.numberToTransfer = number
            currentDialogFragment = builder.create()
            showNoCallDialogIfNeed()
        }

        override fun onCallError(errorCode: Int) {
            showCallError(errorCode)
        }
    }

    /**
     * The base class obtains the listener here, and the same instance is returned each time.
     */
    override fun getCallStateListener(): CallStateBroadcastReceiver.ICallStateListener {
        return callStateListener
    }

    /**
     * The Bluetooth device address may be null and is put into the intent as is, next to the route
     * value.
     */
    override fun setAudioRoute(callId: Int, audioRoute: Int, btDeviceAddress: String?) {
        val intent = constructIntentForCallService(
            callId,
            "net.evvotec.sip.call.action.set_audio_route"
        )
        intent.putExtra("net.evvotec.sip.extra_audio_route", audioRoute)
        intent.putExtra("net.evvotec.sip.extra_audio_route_device", btDeviceAddress)
        startServiceCompat(intent, appConfigRepository)
    }

    /**
     * Filled in by getComponent().inject in onCreate, so it is usable only after that call.
     */
    @Inject lateinit var sipPermissionChecker: SipPermissionChecker
    /**
     * True while a permission request is outstanding. During that time it suppresses error dialogs
     * 1 and 2 and stops finishIfNoCalls from closing the screen.
     */
    private var permissionsPending = false
    /**
     * When SIP permission is already granted, onAllowed runs at once on the calling thread.
     * Otherwise a request with code 254 is made, and onAllowed runs only from its granted
     * callback. On denial the service is notified and the status is read again. Only NotGranted
     * leads to CallCouldNotBeContinuedDialog, whose dismissal finishes the screen through
     * onDialogDismissed unless its tag is the park dialog's.
     */
    private fun checkPermissionsAndFinishIfDeclined(onAllowed: () -> Unit) {
        permissionsPending = true
        if (sipPermissionChecker.isSipPermissionGranted()) {
            logger.i("Sip permissions already granted, just continue")
            permissionsPending = false
            onAllowed()
        } else {
            permissionsManager.request(
                this,
                254,
                R.string.label_cancel,
                object : BasePermissionsManager.PermissionAction {
                    override fun onPermissionGranted() {
                        permissionsPending = false
                        onAllowed()
                    }

                    override fun onPermissionDenied() {
                        permissionsPending = false
                        logger.e("We can not start call, because we does not have sufficient permissions.")
                        callConnectionActions.notifyPermissionDeclined()
                        // If the checker now reports Granted, neither a dialog appears nor does
                        // onAllowed run.
                        val permissionAllowed = when (sipPermissionChecker.getStatus()) {
                            CallPermissionsStatus.Granted -> true
                            CallPermissionsStatus.NotGranted -> false
                        }
                        if (!permissionAllowed) {
                            currentDialogFragment =
                                CallCouldNotBeContinuedDialog.Builder(this@CallActivity).create()
                        }
                    }
                },
                ContinueCallExplanationBuilder
            )
        }
    }

    /**
     * The component is built lazily on first use: the session manager is set up, and only a
     * passing session check creates the calls component. A failed check starts logout with
     * SessionCheckFailed.
     */
    override fun getComponent(): CallsComponent {
        if (_component == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                _component = userSessionManager.getUserComponent()!!.createCallsComponent(CallsModule())
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return _component!!
    }
    private var _component: CallsComponent? = null

    /**
     * Intents without an action are only logged. The show-active-call and transfer actions run
     * behind the permission gate, while answering runs its first step without it.
     */
    private fun handleIntent(intent: Intent?) {
        val action = intent?.action
        if (intent == null || action == null) {
            logger.i("[NO ACTION]")
            return
        }
        when (action) {
            "net.evvotec.sip.ui.ACTION_SHOW_ACTIVE_CALL" -> {
                checkPermissionsAndFinishIfDeclined {
                    val callId = intent.getIntExtra("net.evvotec.sip.ui.EXTRA_CALL_ID", -1)
                    val sipCallId = intent.getStringExtra("net.evvotec.sip.ui.EXTRA_SIP_CALL_ID")

                    val callStateList = intent.getParcelableArrayListExtra<CallState>(
                        "net.evvotec.sip.ui.EXTRA_CALLS_LIST"
                    )

                    // The matched call state and answering flag are used here only for the log
                    // line.
                    val callState = callStateList?.find {
                        it.sipCallId == sipCallId || it.callId == callId
                    }
                    val isInAnsweringState = callsInAnsweringState.find {
                        it.matches(callId, sipCallId)
                    }
                    val isIncomingCall = callId != -4
                    logger.i(
                        "[ACTION_SHOW_ACTIVE_CALL] callId=$callId, sipCallId=$sipCallId, " +
                                "isInAnsweringState=${isInAnsweringState != null}, " +
                                "hasCallState=${callState != null}, " +
                                "isReadyIncomingCall=$isIncomingCall, " +
                                "answerState=${callState?.answerState}"
                    )

                    intent.getParcelableExtra<SoundSettings>(
                        "net.evvotec.sip.ui.EXTRA_CALL_AUDIO_STATE"
                    )?.let {
                        callFragment?.updateSoundSettings(it)
                    }

                    intent.getParcelableArrayListExtra<CallState>(
                        "net.evvotec.sip.ui.EXTRA_CALLS_LIST"
                    )?.let {
                        callFragment?.updateStateOfCalls(it)
                        showNoCallDialogIfNeed()
                    }

                    // The current call is switched only when the intent named a real call id.
                    if (callId != DEFAULT_CALL_STATE) {
                        callFragment?.setCurrentCallId(callId)
                    }

                    // A missing or zero error code shows nothing; only positive codes reach
                    // showCallError.
                    val errorCode: Int = intent.getIntExtra(
                        "net.evvotec.sip.ui.EXTRA_ERROR_CODE", 0
                    )
                    if (errorCode > 0) {
                        showCallError(errorCode)
                    }
                }
            }

            "net.evvotec.sip.ui.ACTION_ANSWER_CALL" -> {
                val callId = intent.getIntExtra("net.evvotec.sip.ui.EXTRA_CALL_ID", -1)
                val sipCallId = intent.getStringExtra("net.evvotec.sip.ui.EXTRA_SIP_CALL_ID")

                val callStateList = intent.getParcelableArrayListExtra<CallState>(
                    "net.evvotec.sip.ui.EXTRA_CALLS_LIST"
                )

                val callState = callStateList?.find {
                    it.sipCallId == sipCallId || it.callId == callId
                }
                val isIncomingCall = callId != -4
                val isInAnsweringState = callsInAnsweringState.find {
                    it.matches(callId, sipCallId)
                } != null
                logger.i(
                    "[ACTION_ANSWER_CALL] callId=$callId, sipCallId=$sipCallId, " +
                            "isInAnsweringState=${isInAnsweringState}, " +
                            "hasCallState=${callState != null}, " +
                            "isReadyIncomingCall=$isIncomingCall, " +
                            "answerState=${callState?.answerState}"
                )
                if (callState == null) {
                    logger.w("No callState, callId=$callId, sipCallId=$sipCallId")
                }
                // This is a two-step answer keyed on the service's answerState. A state of
                // COMPLETING_ANSWERING means a repeat, so the intent is ignored. Any other state
                // registers the call as answering and refreshes the fragment. Then
                // STARTED_ANSWERING sends complete_answering after the permission gate, while no
                // state or any other state sends start_answering without checking permissions.
                if (callState?.answerState == AnswerState.COMPLETING_ANSWERING) {
                    logger.i("Skip answering, already answering call, callId=$callId, sipCallId=$sipCallId")
                    return
                }
                // The identifier is prepended even if an equal one is already present.
                // resetAnsweringState later removes all such copies together.
                val newMutableList = callsInAnsweringState.toMutableList().apply {
                    add(
                        0, CallIdentifier(callId = callId, sipCallId = sipCallId)
                    )
                }
                callsInAnsweringState = newMutableList

                intent.getParcelableExtra<SoundSettings>(
                    "net.evvotec.sip.ui.EXTRA_CALL_AUDIO_STATE"
                )?.let {
                    callFragment?.updateSoundSettings(it)
                }

                intent.getParcelableArrayListExtra<CallState>(
                    "net.evvotec.sip.ui.EXTRA_CALLS_LIST"
                )?.let {
                    callFragment?.updateStateOfCalls(it)
                    showNoCallDialogIfNeed()
                }

                if (callId != DEFAULT_CALL_STATE) {
                    callFragment?.setCurrentCallId(callId)
                }

                if (callState?.answerState == AnswerState.STARTED_ANSWERING) {
                    logger.i("Complete answering, callId=$callId, sipCallId=$sipCallId")
                    checkPermissionsAndFinishIfDeclined {
                        sendCommandToService(
                            callId,
                            "net.evvotec.sip.call.action.complete_answering"
                        )
                    }
                    return
                }
                logger.i("Start answering, callId=$callId, sipCallId=$sipCallId")
                sendCommandToService(
                    callId,
                    "net.evvotec.sip.call.action.start_answering"
                )
            }

            "net.evvotec.sip.ui.ACTION_TRANSFER_CALL" -> {
                logger.i("[ACTION_TRANSFER_CALL]")
                // The transfer request is passed to the fragment as the whole intent, once
                // permissions allow it.
                checkPermissionsAndFinishIfDeclined {
                    callFragment?.doBlindTransfer(intent)
                }
            }

            else -> logger.i("[NO ACTION]")
        }
    }

    /**
     * Drops every answering entry that matches any disconnected call by callId or sipCallId,
     * duplicates included.
     */
    private fun resetAnsweringState(disconnectedCalls: List<CallState>) {
        callsInAnsweringState = callsInAnsweringState.filterNot { call ->
            disconnectedCalls.any { call.matches(it.callId, it.sipCallId) }
        }
        logger.i("[resetAnsweringState, after modification]callsInAnsweringState=$callsInAnsweringState")
    }

    /** The rating of an ended call is asked on the screen the user comes back to, as this one closes. */
    override fun onNeedToShowDialog() {
        isRatingDialogPending = true
    }

    /**
     * The current dialog is cleared first, so the null check in finishIfNoCalls can pass. If the
     * park dialog closes after a deferred finish, the screen closes when nothing else blocks it.
     * If the park dialog closes without one, the screen stays. Any other dialog, such as the error
     * dialog for code 1, closes the screen unless it is already finishing.
     */
    override fun onDialogDismissed(cookies: Bundle, dialogTag: String) {
        currentDialogFragment = null
        val isParkDialog = dialogTag == "CallParkDialog"
        if (isParkDialog && postponeFinish) {
            finishIfNoCalls()
        } else if (!isParkDialog && !isFinishing) {
            finish()
        }
    }

    override fun onFeatureFlagChanged(isEnabled: Boolean) {
        callFragment?.updateExternalCallAvailability(isEnabled)
    }

    /**
     * The current call id is always reset. Finishing waits while a dialog is open or a permission
     * request is pending; in the dialog case, onDialogDismissed later decides whether to close.
     */
    private fun finishIfNoCalls() {
        callFragment?.resetCurrentCallId()
        if (currentDialogFragment == null && !permissionsPending) {
            finish()
        }
    }
}
