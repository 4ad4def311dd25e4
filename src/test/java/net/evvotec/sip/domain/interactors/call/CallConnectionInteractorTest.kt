/*
 * Tests CallConnectionInteractor with the softphone service and controller replaced by recording
 * proxies, a real CallConnectionRepository and notifications that do nothing. setUp builds the
 * interactor, captures the softphone callback it registers and reports call 7. Each test then
 * sends an intent or another call-list update. It checks the recorded softphone calls, the
 * connection state, the call-state broadcast or whether the service was told to stop. Intents
 * carry the call id under CallsDataMapper.EXTRA_CALL_ID, and the recorded names show which
 * softphone method each action ends in.
 */
package net.evvotec.sip.domain.interactors.call

import net.evvotec.sip.utils.CallRingingManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telecom.Connection
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Proxy
import net.evvotec.sip.broadcast.CallStateBroadcastReceiver
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.data.repository.call.CallConnectionRepository
import net.evvotec.sip.domain.model.call.CallNotificationsManager
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.repository.call.INativeCallsRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.AnswerState
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.call.SoftphoneServiceConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The call screens' intent actions reach the softphone through the call service's interactor and
 * the call's connection; the softphone's call list comes back as connections and call-state
 * broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class CallConnectionInteractorTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both recorders write here, so service and controller calls land in one ordered list.
     */
    private val softphone = mutableListOf<String>()
    /**
     * The recorder adds to this whenever registerCallback is called; setUp expects exactly one
     * entry.
     */
    private val registered = mutableListOf<ISoftphoneServiceCallback>()
    private val repository = CallConnectionRepository()
    private lateinit var interactor: CallConnectionInteractor
    /**
     * Set when the interactor asks its callback to stop the service.
     */
    private var stopped = false

    /** Records every call as "name(args)"; the callback registration is kept to report calls. */
    private fun <T> recorder(type: Class<T>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "registerCallback") registered += args[0] as ISoftphoneServiceCallback
            // Arguments are joined by commas without spaces, giving entries such as
            // "setMuted(7,true)".
            softphone += method.name + "(" + (args ?: emptyArray()).joinToString(",") + ")"
            // A proxy that returns null from a method with a primitive return type throws, so
            // boolean and int methods get false and 0.
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                else -> null
            }
        }
    )

    @Before
    fun setUp() {
        val native = object : INativeCallsRepository {
            override fun isNativeCallActive() = false
        }
        val connection = SoftphoneServiceConnection(recorder(ISoftphoneService::class.java))
        val notifications = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationsRepository::class.java)) { _, _, _ -> null }
        interactor = CallConnectionInteractor(
            app, connection, recorder(ISoftphoneController::class.java), repository, CallsDataMapper(app, native),
            CallNotificationsManager(app, connection, repository, notifications as INotificationsRepository, NotificationsDataMapper(app), CallsDataMapper(app, native)),
            CallRingingManager(app), object : ICallContactsInteractor {
                // The lookup never emits, so no contact match ever comes back.
                override fun searchByNumber(number: String, extension: String?) = Single.never<Any>()
            }
        )
        interactor.setCallback(object : ICallConnectionInteractor.Callback {
            override fun showNotification(notification: net.evvotec.sip.domain.model.service.ForegroundServiceNotification?) = Unit
            // The only effect checked is this flag.
            override fun stopSelf() { stopped = true }
        })
        // the softphone reports an ongoing call 7
        registered.single().onCallsUpdated(listOf(call(7, 0)))
    }

    /**
     * isEstablished is true only when state is 0; the tests pass the states 0, 5 and 1 as the
     * softphone reports them.
     */
    private fun call(id: Int, state: Int) = CallState(
        callId = id, isOutgoing = true, sipCallId = "c$id", address = "sip:200@pbx", phoneNumber = "200", state = state,
        answerState = AnswerState.NOT_ANSWERING, isEstablished = state == 0, startTime = 0L, endTime = 0L,
        remoteName = "Bob", callee = "200", contactName = null, nickname = null, diversionName = null,
        diversionNumber = null, vendorTag = null
    )

    private fun action(name: String, callId: Int = 7, extras: Intent.() -> Unit = {}) {
        // Cleared first, so each assertion sees only the softphone calls made for this intent.
        softphone.clear()
        // The action name is appended to the call action prefix, and the call id defaults to 7,
        // the call reported in setUp.
        interactor.handleIntent(Intent("net.evvotec.sip.call.action.$name").putExtra(CallsDataMapper.EXTRA_CALL_ID, callId).apply(extras))
    }

    @Test
    fun softphoneCallBecomesActiveConnection() {
        val connection = repository.getConnectionAt(7)!!
        // The state 0 call from setUp shows as Connection.STATE_ACTIVE.
        assertEquals(Connection.STATE_ACTIVE, connection.getCallInfo().state)
        assertTrue(repository.hasActiveCall())
    }

    @Test
    fun holdToggleReachesSoftphoneHold() {
        action("toggle_hold")
        // toggle_hold on the active call ends in holdCall.
        assertEquals(listOf("holdCall(7)"), softphone)
        // hold on a call the softphone reports held does nothing, unhold toggles it back
        registered.single().onCallsUpdated(listOf(call(7, 5)))
        action("hold")
        // The call is already held, so hold sends nothing.
        assertEquals(emptyList<String>(), softphone)
        action("unhold")
        // unhold on the held call uses the same holdCall method as the toggle.
        assertEquals(listOf("holdCall(7)"), softphone)
    }

    @Test
    fun hangUpMuteAndKeypadReachSoftphone() {
        action("decline_locally")
        assertEquals(listOf("hangUpCall(7)"), softphone)
        action("mic_mute")
        assertEquals(listOf("setMuted(7,true)"), softphone)
        action("dial_dtmf") { putExtra("net.evvotec.sip.extra_dtmf_code", 11) }
        // The DTMF code from the extra is passed after the call id.
        assertEquals(listOf("updateCallState(7,11)"), softphone)
    }

    @Test
    fun transfersAndConferenceReachSoftphone() {
        action("transfer_blind") { putExtra(CallsDataMapper.EXTRA_PHONE, "300") }
        // The blind transfer target from EXTRA_PHONE is recorded as the second argument of
        // reportCallError.
        assertEquals(listOf("reportCallError(7,300)"), softphone)
        action("transfer_warm") { putExtra("net.evvotec.sip.extra_second_call_id", 8) }
        // The second call id 8 follows the first in each two-call action here.
        assertEquals(listOf("setCallQuality(7,8)"), softphone)
        action("conference.create") { putExtra("net.evvotec.sip.extra_second_call_id", 8) }
        assertEquals(listOf("setCallProgress(7,8)"), softphone)
        action("conference.split")
        // Splitting the conference passes only call 7.
        assertEquals(listOf("removeCall(7)"), softphone)
    }

    @Test
    fun dialPadCallGoesToSoftphoneDial() {
        softphone.clear()
        interactor.handleIntent(
            Intent(CallsDataMapper.ACTION_OUTGOING_CALL).putExtra(CallsDataMapper.EXTRA_PHONE, "200")
                .putExtra(CallsDataMapper.EXTRA_DTMF_CODES, "#7")
        )
        // The number and the DTMF codes from the intent go to dial together.
        assertEquals(listOf("dial(200,#7)"), softphone)
    }

    @Test
    fun endedCallIsBroadcastAndStopsService() {
        val seen = mutableListOf<List<CallState>>()
        CallStateBroadcastReceiver(object : CallStateBroadcastReceiver.ICallStateListener {
            override fun onCallStatesChanged(callStates: ArrayList<CallState>) { seen += callStates }
        }).register(app)
        registered.single().onCallsUpdated(listOf(call(7, 1)))
        // Broadcasts are delivered on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // The last broadcast carries call 7 alone, with the state 1 just reported.
        assertEquals(1, seen.last().single().state)
        assertTrue(repository.isEmpty())
        // With no connection left, the interactor told its callback to stop.
        assertTrue(stopped)
    }
}
