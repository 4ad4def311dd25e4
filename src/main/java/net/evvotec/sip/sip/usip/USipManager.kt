/*
 * Drives the SIP SDK through four fixed Session slots, each bound to an SDK session id while a
 * call lives in it. The ISipManager calls (dial, answer, hold, conference, transfer, mute, DTMF,
 * register, deinit) call the SDK, update slot flags and activeSession, then report through
 * stateNotifier and eventsListenerHolder. SDK callbacks come back through USipSdkEventListener and
 * CallStatisticsEventListener, which reach into the internal members here. addEventsListener runs
 * first: it attaches those listeners, resets the slots and reads the dual-stack flag that
 * registerAccount uses when it initializes the SDK and registers. deinit hangs up everything and
 * destroys the SDK.
 */
package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.SipSdk
import com.daldevo.usip.sdk.domain.audio.AudioConfigType
import com.daldevo.usip.sdk.domain.audio.UAecAggressiveness
import com.daldevo.usip.sdk.domain.audio.UAecConfig
import com.daldevo.usip.sdk.domain.audio.UAecType
import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.exception.USipException
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.model.USipHeader
import com.daldevo.usip.sdk.domain.transport.SrtpPolicyType
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.getRemoteName
import com.daldevo.usip.sdk.utils.getRemoteNumber
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback
import net.evvotec.sip.domain.interactors.softphone.RejectCallData
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.sip.SipCodecMapper
import net.evvotec.sip.domain.model.sip.SipErrorCodesMapper
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.domain.model.sip.SipSessionMapper
import net.evvotec.sip.domain.model.sip.SipTransportTypeMapper
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.sip.SipCodecRepository
import net.evvotec.sip.sip.CallEndInfo
import net.evvotec.sip.sip.ISessionRejector
import net.evvotec.sip.sip.ISipEventsListener
import net.evvotec.sip.sip.ISipManager
import net.evvotec.sip.sip.Session
import net.evvotec.sip.sip.SipEventsListenerHolder
import net.evvotec.sip.sip.SipMessageHeader
import net.evvotec.sip.sip.SipMessageParser
import net.evvotec.sip.sip.SipPermissionChecker
import net.evvotec.sip.sip.checkPermission
import net.evvotec.sip.utils.CallSoundManager
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxRetryWithDelay
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class USipManager(
    internal val sdk: SipSdk,
    private val errorCodesMapper: SipErrorCodesMapper,
    private val transportTypeMapper: SipTransportTypeMapper,
    private val codecMapper: SipCodecMapper,
    private val codecRepository: SipCodecRepository,
    private val permissionChecker: SipPermissionChecker,
    internal val eventsListenerHolder: SipEventsListenerHolder,
    private val callAnalyticsHelper: ICallAnalyticsHelper,
    internal val sessionMapper: SipSessionMapper,
    internal val messageParser: SipMessageParser,
    private val remoteConfig: IRemoteConfig,
    private val networkRepository: INetworkRepository,
    private val appConfigRepository: IAppConfigRepository,
    private val executor: Executor
) : ISipManager {

    internal val logger: ILogger by lazyLogger(
        AppSoftwareLevel.DataSource.Network.Protocol.SIP,
        AppFeature.User.Calls
    )

    /**
     * The slot the user is talking on, or null. Dialing, answering and unholding through
     * toggleHold set it, and releaseCall moves it when the released slot was the active one.
     * Dialing and answering hold it first when it is active and not held.
     */
    internal var activeSession: Session? = null

    internal val stateNotifier = SipStateNotifier(eventsListenerHolder, sessionMapper)
    /**
     * Four slots, each built with its array index, which logResult prints. A slot counts as free
     * while it is neither active nor ringing. releaseCall and hangupAllSessions set its sessionId
     * to -1, which is why the host and mute lookups skip slots with id -1.
     */
    internal val sessions = Array(4, init = ::Session)

    /**
     * Holds the network-status subscription and pending incoming-call rejections; deinit clears
     * it.
     */
    private val disposables = CompositeDisposable()

    /**
     * These same two instances are registered with the SDK both in addEventsListener and in
     * initializeSdk.
     */
    private val uSipSdkEventListener = USipSdkEventListener(this)
    private val callStatisticsListener = CallStatisticsEventListener(this)

    /**
     * The running DTMF sequence. sendDtmfDigits and deinitSilently dispose it, so at most one
     * sequence runs at a time.
     */
    private var dtmfObserver: Disposable? = null

    /**
     * Read in addEventsListener and used by initSdk to pick DUAL_STACK or V4, so it takes effect
     * only at the next SDK initialization.
     */
    private var dualStack: Boolean = false
    /**
     * Built in initSdk and passed to analytics in setAccount, which is why setAccount runs after
     * initSdk.
     */
    private var userAgent: String = ""

    /**
     * Set to true before a registration request. It is cleared here on a synchronous failure, or
     * later by onRegisterSuccess or onRegisterFailure.
     */
    internal val registrationInProgress = AtomicBoolean(false)
    /**
     * Claimed with compareAndSet in initializeSdk, so a second concurrent or nested initialization
     * returns early. It is released in that method's finally block.
     */
    private val initInProgress = AtomicBoolean(false)

    /**
     * True from a successful startConference until endConference or a failed createConference.
     * addSessionToConference does nothing while it is false.
     */
    private var conferenceActive: Boolean = false

    /**
     * Both lists start as the repository's supported codecs and are replaced by setCodecs;
     * updateCodecs switches between them.
     */
    private var codecTypes = codecRepository.getSupportedCodecs()
    private var defaultCodecTypes = codecRepository.getSupportedCodecs()

    /**
     * Returns the first slot that is neither active nor ringing, or null when all four are busy.
     * The old callEndInfo is cleared so a reused slot does not report the previous call's end.
     */
    internal fun findIdleSession() = sessions
        .firstOrNull { !it.isActive && !it.isRinging }
        ?.also { session ->
            session.callEndInfo = null
        }

    /**
     * Linear search over the slots; returns null for an id that no slot holds.
     */
    internal fun findSessionById(sessionId: Int): Session? = sessions.firstOrNull { it.sessionId == sessionId }

    /**
     * Maps raw codec ids through codecMapper. When nothing maps, for example with an empty array,
     * run yields null and the repository's supported codecs are used instead.
     */
    private fun mapCodecIds(ids: IntArray) = ids.toList().run {
        val result = codecMapper.map(this)

        if (result.isEmpty()) null else result
    } ?: codecRepository.getSupportedCodecs()

    /**
     * Returns null when the SDK has no MOS data or the first component is false. Otherwise it
     * builds MOS from the third, fourth and fifth components and skips the second.
     */
    internal fun getMos(sessionId: Int): CallEndInfo.MOS? {
        val (has, _, lastMosLq, maxMosLq, avgMosLq) = sdk.getCallMosStatistics(sessionId) ?: return null
        return if (has) CallEndInfo.MOS(lastMosLq, maxMosLq, avgMosLq) else null
    }

    /**
     * Ends a call the user hung up. An SDK failure is only logged, so the slot is marked not
     * ringing and inactive either way. The slot is not released here; callers follow with
     * releaseCall or clear it themselves.
     */
    private fun hangupSession(session: Session, statusCode: Int) {
        logger.debug("[USipManager.hangupSession]")

        with(sdk) {
            val sessionId = session.sessionId

            tryAndLogSession(session, "hangUp") { hangUpCall(sessionId) }

            // MOS and the statistics value are read before removeCallStatistics runs. A missing
            // statistics value is stored as 0.
            val mos = getMos(sessionId)

            session.isRinging = false
            session.updateActive(false)

            val endReason = CallEndInfo.Reason.HANGUP_BY_USER
            val endInfo = CallEndInfo(
                endReason,
                statusCode,
                "Hangup",
                mos,
                session.isConnected,
                getCallStatisticsValue(sessionId) ?: 0
            )
            session.callEndInfo = endInfo
            removeCallStatistics(sessionId)

            stateNotifier.notifySession(session)
        }
    }

    /**
     * The held flag, the notification and the sound stop all sit inside the try block, so they
     * happen only if holdCall succeeds.
     */
    private fun holdSession(session: Session) {
        logger.debug("[USipManager.holdSession]")

        with(sdk) {
            tryAndLogSession(session, "holdCall") {
                holdCall(session.sessionId)

                session.isHeld = true

                stateNotifier.notifySession(session)

                CallSoundManager.stopAllSounds()
            }
        }
    }

    /**
     * Holds each conference member that is not yet held; each holdSession sends its own
     * notification.
     */
    private fun holdConference() {
        logger.debug("[USipManager.holdConference]")

        sessions.filter { it.isInConference && !it.isHeld }.forEach(::holdSession)
    }

    /**
     * A conference member is never held alone here: the whole conference is held instead.
     */
    private fun holdSessionOrConference(session: Session) {
        if (session.isInConference) {
            holdConference()
        } else {
            holdSession(session)
        }
    }

    /**
     * Returns true only when unHoldCall did not throw. On failure isHeld stays true, nothing is
     * notified, and the elvis turns the null into false.
     */
    internal fun unholdSession(session: Session): Boolean {
        logger.debug("[USipManager.unholdSession]")

        return with(sdk) {
            tryAndLogSession(session, "unHoldCall") {
                unHoldCall(session.sessionId)

                session.isHeld = false

                stateNotifier.notifySession(session)

                true
            } ?: false
        }
    }

    /**
     * Chooses how to end a call from its slot state. An active call is hung up with code 0, a
     * ringing one goes to the given rejector, and any other state only has its flags cleared. An
     * unknown id skips all of this but still stops sounds.
     */
    private fun rejectSession(sessionId: Int, rejector: ISessionRejector) {
        logger.info("[sessionId:$sessionId]")
        findSessionById(sessionId)?.let { session ->
            if (session.isActive) {
                hangupSession(session, 0)
            } else if (session.isRinging) {
                rejector.reject(session)
            } else {
                logger.error("[Incorrect call state]")
                session.isRinging = false
                session.updateActive(false)
            }

            // Listeners are notified while the slot still carries its original id, before releaseCall
            // clears it.
            stateNotifier.notifySession(session)
            stateNotifier.notifyChanged()
            // releaseCall releases the slot here and moves activeSession on if this call was the
            // active one.
            releaseCall(sessionId)
        }
        CallSoundManager.stopAllSounds()
    }

    /**
     * Rejects a ringing call with 486; an SDK failure is only logged. It serves as the rejector
     * for declineCall and for ringing slots in hangupAllSessions. Unlike hangupSession, it clears
     * only isRinging and leaves the active flag alone.
     */
    private fun rejectSessionLocally(session: Session) {
        logger.debug("[USipManager.rejectSessionLocally]")

        with(sdk) {
            val sessionId = session.sessionId

            tryAndLogSession(session, "rejectCall") {
                rejectCall(sessionId, 486)
            }

            session.isRinging = false

            val mos = getMos(sessionId)
            val endInfo = CallEndInfo(
                CallEndInfo.Reason.REJECT,
                486,
                "Reject Locally",
                mos,
                session.isConnected,
                getCallStatisticsValue(sessionId) ?: 0
            )

            session.callEndInfo = endInfo
            removeCallStatistics(sessionId)

            stateNotifier.notifySession(session)
        }
    }

    /**
     * Reads the Remote-Party-ID header. When its number is not blank, it reports the header as a
     * ringing update with null as the last argument; a missing header or blank number changes
     * nothing. Called for re-INVITEs and for instant messages.
     */
    internal fun applyRemotePartyId(session: Session, message: String) {
        messageParser.getHeader(message, SipMessageHeader.REMOTE_PARTY_ID)?.also { value ->
            val name = value.getRemoteName()
            val number = value.getRemoteNumber()

            if (number.isNotBlank()) {
                val sessionId = session.sessionId
                eventsListenerHolder.onInviteRinging(sessionId, name, number, null)
            }
        }
    }

    /**
     * Joins a slot to the running conference and returns whether it got in. A held slot is unheld
     * first; if that fails it stays held and is not joined. Example: the slot is held and
     * unHoldCall throws, so success stays false, isHeld stays true, and the join is skipped. A
     * joined slot copies the mute state of the first host slot with a real id, or is unmuted when
     * no slot is host.
     */
    private fun addSessionToConference(session: Session): Boolean {
        logger.debug("[USipManager.addSessionToConference]")

        var success = false

        if (conferenceActive) {
            if (session.isHeld) {
                success = unholdSession(session)
            }

            if (success || !session.isHeld) {
                val sessionId = session.sessionId

                success = tryAndLogSession(session, "joinCallToConference") {
                    sdk.joinCallToConference(sessionId)
                    true
                } ?: false

                if (success) {
                    session.isInConference = true
                    val isMuted = sessions.firstOrNull { it.isConferenceHost && it.sessionId != -1 }.run {
                        this?.isMuted ?: false
                    }
                    muteSession(session, isMuted)

                    stateNotifier.notifySession(session)
                }
            }
        }

        logger.info("[isSuccess:$success]")
        return success
    }

    private inline fun <T> tryAndLog(msgPrefix: String, action: () -> T): T? =
        tryAndLogSession(session = null, msgPrefix, action)

    /**
     * Runs action and logs success, or logs a USipException and returns null; any other exception
     * passes through. Callers turn the null into false with ?: false. Because the function is
     * inline, action runs in the caller's frame.
     */
    private inline fun <T> tryAndLogSession(session: Session?, msgPrefix: String, action: () -> T): T? {
        return try {
            val result = action()
            logResult(session, msgPrefix, null)
            result
        } catch (ex: USipException) {
            logResult(session, msgPrefix, ex)
            null
        }
    }

    /**
     * Failures go to the error log and successes to the info log. With a session, the line also
     * carries the slot index and SDK id.
     */
    internal fun logResult(session: Session?, msgPrefix: String, ex: Throwable?) {
        if (ex != null) {
            if (session != null) logger.error("[Session:${session.index}, sessionId:${session.sessionId}, $msgPrefix() failed, error:$ex]")
            else logger.error("[$msgPrefix() failed, error:$ex]")
        } else {
            if (session != null) logger.info("[Session:${session.index}, sessionId:${session.sessionId}, $msgPrefix() success]")
            else logger.info("[$msgPrefix() success]")
        }
    }

    /**
     * Places a call in the first free slot and returns the SDK id, or -1. A ringing current call
     * blocks dialing. An active, unheld current call, or its whole conference, is held before the
     * SDK call. If the SDK returns a negative id, the earlier call stays held and the free slot
     * stays unbound.
     */
    private fun makeOutgoingCall(uri: String): Int {
        val session = findIdleSession()
        var sessionId = -1

        if (session != null) {
            activeSession?.also { current ->
                if (current.isRinging) {
                    logger.error("[Current line is incoming call, cannot make outgoing call before answer or drop incoming call.]")

                    return -1
                }

                if (current.isActive && !current.isHeld) {
                    holdSessionOrConference(current)
                }

                stateNotifier.notifyChanged()
            }

            logger.info("[try to call() callee:$uri, sendSdp:true]")

            val newSessionId = sdk.makeCall(uri)

            // Only a non-negative id binds the slot, marks it active and outgoing, and makes it
            // the active session.
            if (newSessionId > -1) {
                with(session) {
                    this.sessionId = newSessionId
                    updateActive(true)
                    isIncoming = false
                    activeSession = this
                }
                sessionId = newSessionId
            }
        } else {
            logger.error("[All lines are busy.]")
        }

        return sessionId
    }

    /**
     * Frees the slot bound to lineId. If it was the active one, or nothing is active,
     * activeSession becomes the first slot that is active, not held and connected, or null. The
     * slot then gets id -1 and loses its parent id, GUID and call id, and reset clears the rest.
     * Unknown ids are ignored.
     */
    override fun releaseCall(lineId: Int) {
        logger.info("[sessionId:$lineId]")

        findSessionById(lineId)?.also { session ->
            val activeSessionId = activeSession?.sessionId
            if (activeSessionId == null || session.sessionId == activeSessionId) {
                activeSession = sessions
                    .find { it.isActive && !it.isHeld && it.isConnected }
            }

            with(session) {
                sessionId = -1
                parentSessionId = -1
                ciscoGuid = null
                sipCallId = null
                isIncoming = false
                reset()
            }
        }
    }

    /**
     * Flips hold on an active slot. To unhold, it first holds the current talking call or its
     * conference. It then unholds this slot, or every held member of its conference, and makes
     * this slot active whatever unholdSession returned. Holding goes through
     * holdSessionOrConference. Unknown or inactive ids are ignored.
     */
    override fun toggleHold(lineId: Int) {
        logger.info("[sessionId:$lineId]")

        findSessionById(lineId)?.takeIf { it.isActive }?.also { session ->
            if (session.isHeld) {
                activeSession?.also { current ->
                    if (current.isActive && !current.isHeld) {
                        holdSessionOrConference(current)
                    }
                }

                when {
                    session.isInConference -> {
                        logger.debug("[USipManager.unholdConference]")

                        sessions.filter { it.isInConference && it.isHeld }.forEach {
                            unholdSession(it)
                        }
                    }

                    else -> unholdSession(session)
                }

                activeSession = session
            } else {
                holdSessionOrConference(session)
            }

            stateNotifier.notifyChanged()
        }
    }

    /**
     * Takes a slot out of the conference. If it was host, the first other member that is not host
     * becomes host; the leaving slot is excluded because it still carries the host flag during the
     * search. It is then held unless it is the last member or already held. A USipException from
     * the SDK removal is logged and leaves all flags unchanged.
     */
    override fun removeCallFromConference(lineId: Int, isLastSessionInConference: Boolean) {
        logger.info("[sessionId:$lineId, isLastSessionInConference:$isLastSessionInConference]")

        val session = findSessionById(lineId) ?: return

        try {
            sdk.removeCallFromConference(lineId)

            logResult(session, "removeCallFromConference", null)

            if (session.isConferenceHost) {
                sessions.find { it.isInConference && !it.isConferenceHost }?.also { newHost ->
                    newHost.isConferenceHost = true
                }
            }

            session.isInConference = false
            session.isConferenceHost = false

            if (!isLastSessionInConference && !session.isHeld) {
                holdSession(session)
            }

            stateNotifier.notifySessionClosed(session)
        } catch (ex: USipException) {
            logResult(session, "removeCallFromConference", ex)
        }
    }

    /**
     * Hangs up every listed call that is still known, and skips unknown ids or a null list.
     * endConference reverses the startConference done when createConference started the conference.
     */
    override fun endConference(calls: ArrayList<Number>?) {
        logger.debug("[USipManager.destroyConference]")

        calls?.forEach {
            findSessionById(it.toInt())?.also { findSession ->
                hangupSession(findSession, 0)
            }
        }

        // The hung-up slots are not released here; they keep their ids until releaseCall.
        conferenceActive = false
        sdk.endConference()
        stateNotifier.notifyChanged()
    }

    /**
     * The boolean from addSessionToConference is ignored. Listeners get notifyChanged either way,
     * and an unknown id does nothing.
     */
    override fun addCallToConference(sessionId: Int) {
        logger.info("[sessionId:$sessionId]")

        findSessionById(sessionId)?.also { session ->
            addSessionToConference(session)
            stateNotifier.notifyChanged()
        }
    }

    override fun isDualStack() = dualStack

    /**
     * False for an id that no slot holds.
     */
    override fun isCallActive(lineId: Int) = sessions
        .find { it.sessionId == lineId }?.isActive ?: false

    /**
     * Returns -1 when permission is missing, no audio codec is set, no slot is free, or the SDK
     * rejects the call. Without permission it calls deinit(0), which deinitializes unless an
     * incoming call exists.
     */
    override fun makeCall(callUri: String): Int {
        logger.info("[callee:$callUri]")

        var sessionId = -1

        try {
            when {
                !checkPermission(permissionChecker) -> deinit(0)

                sdk.hasEnabledCodecs() -> {
                    sessionId = makeOutgoingCall(callUri)

                    // Success is logged whenever no exception was thrown, including when
                    // makeOutgoingCall returned -1.
                    logResult(null, "makeCall", null)
                }

                else -> logger.error("[Audio Codec Empty, add audio codec at first]")
            }
        } catch (ex: USipException) {
            logResult(null, "makeCall", ex)
        }

        return sessionId
    }

    /**
     * Merges two active calls into a conference. It proceeds only while no conference is running
     * and at least one of the two calls is held; otherwise it reports failure 3. Both slots are
     * joined in order, and the second join is skipped when the first fails. On success the first
     * slot becomes host and the second takes the first's mute state. On failure the conference is
     * ended and one slot is kept on hold.
     */
    override fun createConference(firstLineId: Int, secondLineId: Int) {
        logger.info("[firstSessionId:$firstLineId, secondSessionId:$secondLineId]")

        var isSuccess = false

        if (!conferenceActive) {
            val firstSession: Session? = findSessionById(firstLineId)?.takeIf { it.isActive }
            val secondSession: Session? = findSessionById(secondLineId)?.takeIf { it.isActive }

            if (firstSession != null && secondSession != null) {
                with(sdk) {
                    if (firstSession.isHeld || secondSession.isHeld) {
                        try {
                            startConference()

                            logResult(null, "startConference", null)

                            conferenceActive = true

                            isSuccess = addSessionToConference(firstSession) && addSessionToConference(secondSession)

                            if (!isSuccess) {
                                // Undoes startConference and clears the conference flags on both calls.
                                endConference()
                                conferenceActive = false

                                firstSession.isInConference = false
                                firstSession.isConferenceHost = false
                                secondSession.isInConference = false
                                secondSession.isConferenceHost = false

                                // Example: if the first slot was unheld while joining,
                                // firstSession.isHeld is false, so the second slot is chosen and
                                // held unless it already is.
                                val sessionToHold = if (firstSession.isHeld) firstSession else secondSession

                                if (!sessionToHold.isHeld) {
                                    holdSession(sessionToHold)
                                }
                            } else {
                                firstSession.isConferenceHost = true
                            }
                        } catch (ex: USipException) {
                            logResult(null, "startConference", ex)
                        }
                    }
                }

                if (isSuccess) {
                    muteSession(secondSession, firstSession.isMuted)
                }
            }

            // Sent only on the branch where no conference was running. Failure 3 below is also
            // sent when one was.
            stateNotifier.notifyChanged()
        }

        if (!isSuccess) {
            stateNotifier.notifyFailure(3)
        }
    }

    /**
     * Registers the account, initializing the SDK first. statusRef names the current stage, and
     * initializeSdk updates it through the callback, so an error report names the step that failed
     * (for example "Set Account" if setAccount throws). A blank server is reported with error code
     * 16772834 before registrationInProgress is set. Any USipException clears that flag and
     * reports the mapped error.
     */
    override fun registerAccount(
        sipServer: String, sipConfiguration: SipConfiguration,
        useSrtpVersionFromRemoteConfig: Boolean, isReInitRequired: Boolean,
    ) {
        var statusRef = "Start register method"

        logger.info("$statusRef; isReInitRequired=$isReInitRequired")

        try {
            with(sipConfiguration) {
                logger.info(
                    """
                sipConfiguration: userDomain=$userDomain
                sipConfiguration: serverPort=$serverPort
                sipConfiguration: phoneId=$userName
                sipConfiguration: displayName=$displayName
                sipConfiguration: authName=$authName
                sipConfiguration: codecOrder=${codecOrder.contentToString()}
                sipConfiguration: userName=$userName
                sipConfiguration: localSipPort=$localSipPort
                sipConfiguration: transportType=$transportType
                sipConfiguration: srtp=$srtpEnabled
                """.trimIndent()
                )
            }

            if (sipServer.isBlank()) {
                val message = "No sipServer data"
                logger.error(message)
                eventsListenerHolder.onRegistrationError(SipRegistrationException.RegistrationError(16772834, message))

                return
            }

            registrationInProgress.set(true)

            if (isReInitRequired) {
                // Hangs up all calls and destroys the SDK before initializing again; failures here
                // are only logged.
                deinitSilently(0)
            }

            initializeSdk(sipConfiguration, sipServer, useSrtpVersionFromRemoteConfig) {
                statusRef = it
            }

            statusRef = "Register Account"
            sdk.registerAccount(sipConfiguration.timeout.toLong())
        } catch (ex: USipException) {
            registrationInProgress.set(false)

            logger.error(statusRef)
            eventsListenerHolder.onRegistrationError(
                SipRegistrationException.RegistrationError(
                    errorCodesMapper.toRegisterError(ex),
                    statusRef
                )
            )
        }
    }

    /**
     * muteSession skips slots that are not connected and logs a warning for each.
     */
    override fun unmuteAllCalls() {
        sessions.forEach { session ->
            muteSession(session, mute = false)
        }
    }

    /**
     * Wires the SDK to this manager and to the app listener, resets the slots and starts watching
     * network status. Each call adds another network subscription to disposables; deinit clears
     * them.
     */
    override fun addEventsListener(listener: ISipEventsListener) {
        logger.info("Set sip event listener to USipSdk")

        with(sdk) {
            addSipEventListener(uSipSdkEventListener)
            addStatisticsListener(callStatisticsListener)
        }

        logger.info("Set sip event listener to holder")

        eventsListenerHolder.setListener(listener)

        // Each slot is replaced by a fresh Session with its index, so flags from earlier calls are
        // dropped; activeSession is not touched.
        for (index in sessions.indices) {
            sessions[index] = Session(index)
        }

        // Read here, so initSdk uses the value from the latest addEventsListener call.
        dualStack = appConfigRepository.isNewSipRegFlowEnabled()

        // While an active, connected call exists, going offline plays sound 4 and any other status
        // stops it. The subscription is cleared in deinit.
        networkRepository.observeNetworkChanges().ofType(NetworkStatus::class.java)
            .subscribe({ networkStatus: NetworkStatus ->
                activeSession?.apply {
                    if (isActive && isConnected) {
                        when (networkStatus.type) {
                            NetworkStatus.Type.Offline -> {
                                CallSoundManager.playSound(4)
                            }

                            else -> {
                                CallSoundManager.stopSound(4)
                            }
                        }
                    }
                }
            }, { throwable ->
                logger.logException(
                    throwable, "network changes subscription finished with error",
                )
            }, Functions.EMPTY_ACTION)
            .also { disposables.add(it) }
    }

    /**
     * Applies mute only to connected slots. isMuted is set before the SDK call, so it keeps the
     * requested value even when muteCall fails; restoreMuteStates later reapplies it.
     */
    private fun muteSession(session: Session, mute: Boolean) {
        if (session.isConnected) {
            with(session) {
                isMuted = mute
                tryAndLogSession(session, "muteCall") {
                    sdk.muteCall(sessionId, mute)
                }
            }
        } else {
            logger.warning("Session ${session.sessionId} cannot be muted because call is not connected")
        }
    }

    override fun sendInfoWithCallback(header: List<String>, body: String, callback: ISIPInfoCallback) {
        // Each header string is split at its first colon and both sides are trimmed, so "X-Foo:
        // bar" becomes name X-Foo and value bar. A string without a colon gives the whole string
        // as both name and value.
        val request = URequest(header.map { USipHeader(it.substringBefore(':').trim(), it.substringAfter(':').trim()) }, body)

        // The callback is wrapped in SendRequestCallback and handed to the SDK with the executor.
        // A USipException here is only logged.
        tryAndLog("sendRequest") {
            sdk.sendRequest(request, executor, SendRequestCallback(callback))
        }
    }

    /**
     * Asks the SDK to transfer sessionId to destSessionId; both must be active slots. referTo is
     * only logged. Any failure reports 4, the same code onReferFailure sends.
     */
    override fun warmTransfer(sessionId: Int, destSessionId: Int, referTo: String?) {
        logger.info("[session id = :$sessionId, dest session id =:$destSessionId, referTo:$referTo]")

        val firstSession = findSessionById(sessionId)?.takeIf { it.isActive }
        val secondSession = findSessionById(destSessionId)?.takeIf { it.isActive }
        var isSuccess = false

        if (firstSession != null && secondSession != null) {
            isSuccess = tryAndLog("attendedReferCall") {
                sdk.attendedReferCall(sessionId, destSessionId)
                true
            } ?: false
        }

        if (!isSuccess) {
            stateNotifier.notifyFailure(4)
        }
    }

    /**
     * A ringing call is handed to RejectCallDataRejector with the data; an active call is hung up
     * instead.
     */
    override fun rejectCall(data: RejectCallData) {
        rejectSession(data.sessionId, RejectCallDataRejector(this, data))
    }

    /**
     * A ringing call is rejected locally with 486 through rejectSessionLocally.
     */
    override fun declineCall(lineId: Int) {
        rejectSession(lineId, ::rejectSessionLocally)
    }

    /**
     * Mutes or unmutes one connected slot. When that slot is conference host, every other
     * conference member with a real id gets the same state; a non-host changes only itself.
     * Unknown or unconnected ids do nothing.
     */
    override fun setCallMuted(lineId: Int, shouldMute: Boolean) {
        val session = sessions.firstOrNull { it.sessionId == lineId && it.isConnected }

        if (session != null) {
            muteSession(session, shouldMute)
        }

        if (session != null && session.isConferenceHost) {
            sessions.forEach { items ->
                if (items.sessionId != -1) {
                    if (items.sessionId != session.sessionId) {
                        if (items.isInConference) {
                            muteSession(items, shouldMute)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only ringing calls are accepted, and the current active call is held first. If acceptance
     * fails the call is ended with hangUpCall; if it succeeds sound 3 plays.
     */
    override fun answerCall(sessionId: Int) {
        logger.info("[sessionId:$sessionId]")

        val session = findSessionById(sessionId) ?: return

        if (session.isRinging) {
            activeSession?.apply {
                if (isActive && !isHeld) {
                    holdSessionOrConference(this)
                }
            }

            var isAccepted = false

            with(sdk) {
                try {
                    acceptCall(sessionId)

                    logResult(session, "acceptCall", null)

                    isAccepted = true

                    if (session.updateActive(true)) {
                        stateNotifier.notifySession(session)
                    }

                    activeSession = session
                } catch (ex: USipException) {
                    logResult(session, "acceptCall", ex)
                }

                // Listeners get notifyChanged whether or not acceptance worked. On failure the
                // previous call stays held and activeSession is unchanged.
                stateNotifier.notifyChanged()

                if (!isAccepted) {
                    tryAndLogSession(session, "hangUpCall") {
                        hangUpCall(sessionId)
                    }
                } else {
                    CallSoundManager.playSound(3)
                }
            }
        }
    }

    /**
     * Refuses while any slot holds an incoming call. Otherwise clear() cancels the network
     * subscription and pending rejects but keeps the container usable, and code is passed on as
     * the hang-up code.
     */
    override fun deinit(code: Int) {
        logger.info("Deinit USipSdk")

        /* Check if there is incoming call, otherwise call deinit */
        val incomingCall = sessions.find { it.isIncoming }
        if (incomingCall == null) {
            // onDeinitSuccess is sent even if deinitSilently hit an SDK error, because those
            // errors are only logged.
            disposables.clear()
            deinitSilently(code)
            eventsListenerHolder.onDeinitSuccess()
            logger.info("Deinit is successful with code $code")
        } else {
            logger.info("Cannot deinit USipSdk: there is incoming call")
            eventsListenerHolder.onDeinitFailure(UnregistrationFailureReason.Common)
        }
    }

    /**
     * Sends a dial string as DTMF starting after startDelay milliseconds. Each character maps to a
     * code, and characters not listed map to -1. Null or blank input does nothing.
     */
    override fun sendDtmfDigits(lineId: Int, startDelay: Int, digits: String?) {
        if (!digits.isNullOrBlank()) {
            // 17, 18 and 19 only add a delay and are not sent as tones
            val codes = IntArray(digits.length) { index ->
                digits[index].let { symbol ->
                    when (symbol) {
                        '0' -> 0
                        '1' -> 1
                        '2' -> 2
                        '3' -> 3
                        '4' -> 4
                        '5' -> 5
                        '6' -> 6
                        '7' -> 7
                        '8' -> 8
                        '9' -> 9
                        '*' -> 10
                        '#' -> 11
                        'A' -> 12
                        'B' -> 13
                        'C' -> 14
                        'D' -> 15
                        ',', 'p' -> 18
                        ';', 'w' -> 19
                        '|' -> 17
                        else -> -1
                    }
                }
            }.toList()

            // Cancels any running sequence, so new digits replace pending ones instead of queuing
            // behind them.
            dtmfObserver.disposeQuietly()

            // fromIterable emits every code at once, so delay shifts the whole list by startDelay,
            // and concatMap then handles one code at a time in order. Each code first checks the
            // slot's mapped state: it throws while the slot is missing or in state 5, so retryWhen
            // retries it. The code is then held back 160 ms, 2000 ms for 18 and 19, or 4000 ms for
            // 17, before the next code starts. Example: "1,2" with startDelay 500 emits 1 at about
            // 660 ms, 18 at 2660 ms and 2 at 2820 ms.
            dtmfObserver = Observable.fromIterable(codes)
                .delay(startDelay.toLong(), TimeUnit.MILLISECONDS, Rx3Schedulers.ioScheduler())
                .concatMap { code ->
                    val retryWithDelay = RxRetryWithDelay(TimeUnit.MILLISECONDS)
                    val delay = when (code) {
                        18, 19 -> 2000L
                        17 -> 4000L
                        else -> 160L
                    }
                    Observable.just(code).map {
                        val state = findSessionById(lineId)?.let(sessionMapper::toState)
                        if (state == null || state == 5) {
                            throw IllegalStateException("Incorrect session state. SessionId = $lineId")
                        }
                        code
                    }.retryWhen(retryWithDelay)
                        .delay(delay, TimeUnit.MILLISECONDS, Rx3Schedulers.ioScheduler())
                }
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ code ->
                    val session = lineId.let(::findSessionById)
                    val state = session?.let(sessionMapper::toState)
                    // Runs on the main thread. Only tone codes are sent, and only while the slot's
                    // mapped state is 0; pause codes only take up their delay. An error that
                    // reaches the subscriber is logged and ends the sequence.
                    if (code !in listOf(18, 19, 17) && state == 0) {
                        lineId.also { sendDtmfCode(it, code) }
                    }
                }, { t ->
                    logger.logThrowable(t)
                }, Functions.EMPTY_ACTION)
        }
    }

    /**
     * Transfers only the active slot, and only to a non-blank address. Otherwise, or if referCall
     * throws, it reports failure 4.
     */
    override fun blindTransfer(lineId: Int, address: String?) {
        logger.info("[sessionId:$lineId, callAddress:$address]")

        var isSuccess = false

        if (address?.isNotBlank() == true) {
            activeSession?.takeIf { it.sessionId == lineId }?.also { current ->
                isSuccess = tryAndLogSession(current, "referCall") {
                    sdk.referCall(lineId, address)
                    true
                } ?: false
            }
        }

        if (!isSuccess) {
            stateNotifier.notifyFailure(4)
        }
    }

    /**
     * Failures are only logged; nothing is reported to listeners.
     */
    override fun sendDtmfCode(lineId: Int, code: Int) {
        logger.info("[sessionId:$lineId, code:$code]")

        tryAndLog("sendDtmf") {
            sdk.sendDtmf(lineId, code)
        }
    }

    /**
     * Sends the configured codecs when on and the defaults when off, then calls updateAccountRegistration. A failure
     * clears registrationInProgress and reports error code 0.
     */
    override fun updateCodecs(isOn: Boolean) {
        try {
            registrationInProgress.set(true)

            sdk.setCodecTypes(if (isOn) codecTypes else defaultCodecTypes)

            logResult(null, "setCodecTypes", null)

            sdk.updateAccountRegistration()

            logResult(null, "updateAccountRegistration", null)
        } catch (ex: USipException) {
            logResult(null, "updateAccountRegistration", ex)

            registrationInProgress.set(false)

            eventsListenerHolder.onRegistrationError(SipRegistrationException.RegistrationError(0, "Refresh server registration failed"))
        }
    }

    /**
     * Configures and starts the SDK once, announcing each stage through callStatus. It returns
     * early, without announcing any stage, when the SDK is already initialized or another
     * initialization holds initInProgress. The audio, SIP, Opus and Opus read-back steps use
     * tryAndLog, so their failures are logged and setup continues. A USipException from initSdk,
     * setNack, setAccount or setCodecs tears the SDK down with deinitSilently and is rethrown to
     * registerAccount. initInProgress is released in every case.
     */
    private fun initializeSdk(sipConfiguration: SipConfiguration, sipServer: String, useSrtpVersionFromRemoteConfig: Boolean, callStatus: (String) -> Unit) {
        logger.info("Set sip event listener to USipSdk")

        with(sdk) {
            addSipEventListener(uSipSdkEventListener)
            addStatisticsListener(callStatisticsListener)
        }

        logger.info("Check is USip initialized")

        if (sdk.isSdkInitialized() || !initInProgress.compareAndSet(false, true)) {
            logger.info("USip is already initialized or initialisation in progress")
            return
        }

        try {
            logger.info("Start USip initialization")

            callStatus("Set Audio settings")
            tryAndLog("setSdkAudioArguments") {
                sdk.setupAudioConfig { with(it) {
                    setAecConfig(UAecConfig(UAecType.WEBRTC_AEC3, UAecAggressiveness.DEFAULT, false, false, false, false, 0L))
                    setAudioConfigType(AudioConfigType.ONLY_DEVICE)
                    getAudioInterruptionEnabled()
                    getDefaultCallHoldEnabled()
                    getFocusOnAccept()
                    setQosType(UQosType.VOICE)
                    getAudioHardwareStrategyName()
                    getDeviceFallbackEnabled()
                    if (sipConfiguration.srtpEnabled) {
                        setSrtpPolicyType(SrtpPolicyType.ENABLED)
                    } else {
                        setSrtpPolicyType(SrtpPolicyType.DISABLED)
                    }
                } }
            }

            callStatus("Set SIP settings")
            tryAndLog("setSdkSipArguments") { sdk.resetSipConfig() }

            callStatus("Set Opus config")
            setOpusConfig()

            callStatus("Init USip sdk")
            initSdk(sipConfiguration)

            // Read back after initialize, so analytics gets the config the SDK reports.
            callStatus("Provide OPUS config to analytics")
            tryAndLog("getOpusConfig") {
                val config = sdk.getOpusConfig()
                callAnalyticsHelper.setOpusConfig(config)
            }

            callStatus("Set NACK")
            sdk.setNack(remoteConfig.isNackEnabled)

            callStatus("Set Account")
            setAccount(sipServer, sipConfiguration)

            callStatus("Set Codecs")
            setCodecs(sipConfiguration, useSrtpVersionFromRemoteConfig)

            logger.info("End USip initialization")

        } catch (exception: USipException) {
            logResult(null, "USipSdk initialization", exception)
            deinitSilently(0)
            throw exception
        } finally {
            initInProgress.set(false)
        }
    }

    /**
     * Starts the SDK with the mapped transport, the local SIP port, a user agent carrying the app
     * version, and DUAL_STACK or V4 depending on dualStack.
     */
    private fun initSdk(sipConfiguration: SipConfiguration) {
        val transport: UTransportType =
            transportTypeMapper.map(sipConfiguration.transportType)
        userAgent = "Example Phone/${CallScapeApp.appVersion} (Android; USip)"
        val supportedIPVersion =
            (if (dualStack) SupportedIPVersion.DUAL_STACK else SupportedIPVersion.V4)

        sdk.initialize(
            transport, supportedIPVersion, sipConfiguration.localSipPort, userAgent
        )

        logResult(null, "initialize", null)
    }

    /**
     * A null display name is sent as an empty string, and the port is sent as text. Analytics gets
     * the userAgent that initSdk built.
     */
    private fun setAccount(sipServer: String, sipConfiguration: SipConfiguration) {
        val accountData =
            UAccountData(
                sipConfiguration.userName,
                sipConfiguration.displayName ?: "",
                sipConfiguration.password,
                sipServer,
                sipConfiguration.serverPort.toString()
            )

        sdk.setAccount(accountData)

        callAnalyticsHelper.setAccount(sipConfiguration, sipServer, userAgent)

        logResult(null, "setAccount", null)
    }

    /**
     * Both lists are kept so updateCodecs can switch between them later. The flag chooses which
     * list the SDK gets now.
     */
    private fun setCodecs(sipConfiguration: SipConfiguration, useSrtpVersionFromRemoteConfig: Boolean) {
        codecTypes = mapCodecIds(sipConfiguration.codecOrder)
        defaultCodecTypes = mapCodecIds(sipConfiguration.defaultCodecOrder)
        val codecs =
            if (useSrtpVersionFromRemoteConfig) codecTypes else defaultCodecTypes

        sdk.setCodecTypes(codecs)

        logResult(null, "setCodecTypes", null)
        callAnalyticsHelper.setCodecs(codecTypes, defaultCodecTypes)
    }

    /**
     * Hangs up or rejects every call, stops DTMF and destroys the SDK. A USipException from any
     * step skips the later ones and is only logged, so callers never see it.
     */
    private fun deinitSilently(code: Int) {
        logger.info("Start deinit USipSdk silently")

        tryAndLog("deinit") {
            hangupAllSessions(code)
            dtmfObserver.disposeQuietly()
            sdk.destroy(false)
        }
    }

    /**
     * Ends every call and clears every slot. A ringing slot is rejected locally even if it is also
     * active; an active one is hung up with code. Each slot is then cleared the way releaseCall
     * does it, but activeSession is not moved. notifyChanged fires once per slot, idle ones
     * included, while the log counts only ended calls.
     */
    private fun hangupAllSessions(code: Int) {
        var finishedCallCount = 0

        sessions.forEach { session ->
            when {
                session.isRinging -> {
                    rejectSessionLocally(session)
                    ++finishedCallCount
                }

                session.isActive -> {
                    hangupSession(session, code)
                    ++finishedCallCount
                }
            }

            stateNotifier.notifyChanged()
            with(session) {
                sessionId = -1
                parentSessionId = -1
                ciscoGuid = null
                sipCallId = null
                isIncoming = false
                reset()
            }
        }

        logger.info("[hanged up $finishedCallCount sessions]")
    }

    /**
     * Builds the Opus config from the remote profile. When the profile is null it uses packet time
     * 20, bitRate 0, sample rate 48000 and packet loss 5. Analytics gets the config only when the
     * SDK accepted it, because both calls share one tryAndLog.
     */
    private fun setOpusConfig() {
        val opusProfile = remoteConfig.getOpusProfile()
        if (opusProfile == null) {
            logger.warning("opus profile from remote config is null, just use defaults")
        } else {
            logger.warning("opus profile changed to: $opusProfile")
        }

        tryAndLog("setOpusConfig") {
            val codecConfig = UOpusCodecConfig(
                1,
                5,
                opusProfile?.packetTimeMs ?: 20L,
                opusProfile?.bitRate ?: 0L,
                opusProfile?.sampleRate ?: 48000L,
                opusProfile?.packetLossPercents ?: 5,
                false
            )

            sdk.setOpusConfig(codecConfig)
            callAnalyticsHelper.setOpusConfig(codecConfig)
        }
    }

    /**
     * These patterns compile on first use and are shared with USipSdkEventListener.
     */
    companion object {
        /**
         * Captures the rest of the X-Feature line. Because . does not match line breaks by
         * default, group 1 stops at the end of that line: "X-Feature: verified;x" gives
         * "verified;x". Only the first X-Feature line is used.
         */
        internal val callXFeatureHeaderPattern: Pattern by lazy {
            Pattern.compile("X-Feature:\\s*(.*)")
        }
        /**
         * Case-sensitive search anywhere in the captured X-Feature value.
         */
        internal val callXFeatureVerifiedCallerPattern: Pattern by lazy {
            Pattern.compile("verified")
        }
        /**
         * Captures the first run of non-space characters after the header name, so
         * "Unpark-device-extension: 1234" gives 1234.
         */
        internal val callParkHeaderPattern: Pattern by lazy {
            Pattern.compile("Unpark-device-extension:\\s*(\\S+)")
        }

        /**
         * Reapplies each connected slot's stored isMuted to the SDK; called when a call is
         * answered or connects.
         */
        fun restoreMuteStates(uSipManager: USipManager) {
            val activeSessions = uSipManager.sessions.filter { it.isConnected }
            activeSessions.forEach { uSipManager.muteSession(it, it.isMuted) }
        }

        /**
         * Sends 486 off the main thread without touching any slot. The subscription is kept in
         * disposables, so deinit cancels it while it is still pending.
         */
        fun rejectIncomingCall(sessionId: Int, uSipManager: USipManager) {
            val rejectCallMethodName = "rejectCallMethodName"
            val disposable = Completable.fromCallable {
                uSipManager.sdk.rejectCall(sessionId, 486)
            }
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    uSipManager.logResult(null, rejectCallMethodName, null)
                }) { throwable: Throwable ->
                    uSipManager.logResult(null, rejectCallMethodName, throwable)
                }
            uSipManager.disposables.add(disposable)
        }
    }

}
