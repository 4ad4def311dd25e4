/*
 * Turns the SIP SDK's callbacks into changes on the manager's four Session slots, sound changes,
 * and reports to stateNotifier and eventsListenerHolder. An incoming INVITE claims a free slot and
 * binds it to the SDK session id. Most later call callbacks find that slot by id and return
 * quietly when no slot holds it. An ending call records a CallEndInfo whose MOS and statistics are
 * read before the SDK statistics are removed. Registration callbacks clear registrationInProgress,
 * and instant messages drive call-park DTMF and GUID updates for a call still being set up.
 */
package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.domain.events.SipEventListener
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.sip.CallEndInfo
import net.evvotec.sip.sip.DiversionInfo
import net.evvotec.sip.sip.Session
import net.evvotec.sip.sip.SipMessageHeader
import net.evvotec.sip.utils.CallSoundManager

class USipSdkEventListener(private val manager: USipManager) : SipEventListener {

    /**
     * Accepts at most one ringing call: a new INVITE is rejected with 486 while any slot rings or
     * when no slot is free. Otherwise the slot is bound to the SDK id with the parsed Cisco GUID
     * and Call-ID. The listener then gets the caller details, diversion, the verified-caller flag
     * and the X-Feature values call_type, hg_name and hg_client_name, each null when no feature
     * map is parsed.
     */
    override fun onInviteIncoming(
        sessionId: Int,
        callerDisplayName: String,
        callerUri: String,
        calleeDisplayName: String,
        calleeUri: String,
        sipMessage: String,
    ) {
        val ciscoGuid: String? =
            manager.messageParser.getHeader(sipMessage, SipMessageHeader.CISCO_GUID)
        val sipCallId: String? = manager.messageParser.getHeader(sipMessage, SipMessageHeader.CALL_ID)
        val xFeatureMap = manager.messageParser.getXFeatures(
            manager.messageParser.getHeader(
                sipMessage,
                SipMessageHeader.X_FEATURE
            )
        )
        val callType: String? = xFeatureMap?.get("call_type")
        val hgName: String? = xFeatureMap?.get("hg_name")
        val hgClientName: String? = xFeatureMap?.get("hg_client_name")

        manager.logger.info(
            "[onInviteIncoming sessionId:$sessionId, callerDisplayName:$callerDisplayName, caller:$callerUri, " +
                    "calleeDisplayName:$calleeDisplayName, calleeUri:$calleeUri, sipMessage:$sipMessage]"
        )

        val isRingingCallExists = manager.sessions.any { it.isRinging }

        if (isRingingCallExists) {
            manager.logger.warning("There is another ringing call already exists, reject the call.")
            USipManager.rejectIncomingCall(sessionId, manager)
            return
        }

        val session: Session? = manager.findIdleSession()
        if (session == null) {
            USipManager.rejectIncomingCall(sessionId, manager)
            return
        }

        session.apply {
            this.isRinging = true
            this.sessionId = sessionId
            this.ciscoGuid = ciscoGuid
            this@apply.sipCallId = sipCallId
            // isIncoming makes deinit refuse to deinitialize until the slot is released.
            isIncoming = true
        }

        val diversionInfoHeader =
            manager.messageParser.getHeader(sipMessage, SipMessageHeader.DIVERSION_INFO)
        // The value is the text between the first two double quotes, and the reason is everything
        // after the first '='. For "Front" <sip:x>;reason=busy this gives Front and busy. With no
        // '=', the whole header becomes the reason.
        val diversionInfo: DiversionInfo? = if (diversionInfoHeader != null) {
            val diversionInfoValue = diversionInfoHeader.substringAfter('"').substringBefore('"')
            val diversionInfoReason = diversionInfoHeader.substringAfter('=')
            DiversionInfo(diversionInfoValue, diversionInfoReason)
        } else {
            null
        }

        // A caller counts as verified when the first X-Feature line of the raw message contains
        // "verified".
        val isVerifiedCaller = USipManager.callXFeatureHeaderPattern.matcher(sipMessage).let {
            if (it.find()) {
                USipManager.callXFeatureVerifiedCallerPattern.matcher(it.group(1) ?: "").find()
            } else {
                false
            }
        }

        manager.eventsListenerHolder.onInviteIncoming(
            sessionId,
            session.ciscoGuid,
            session.sipCallId,
            callerDisplayName,
            callerUri,
            calleeUri,
            isVerifiedCaller,
            diversionInfo,
            callType,
            hgName,
            hgClientName
        )
    }

    /**
     * The far end closed the call. The slot records HANGUP_BY_SUBSCRIBER with code 0, and MOS and
     * the statistics value (0 when missing) are read before the SDK statistics are removed.
     * isConnected is read before reset, and the slot is not released here.
     */
    override fun onInviteClosed(sessionId: Int) {
        manager.logger.info("[onInviteClosed sessionId:$sessionId]")

        val session = manager.findSessionById(sessionId) ?: return

        val mos = manager.getMos(sessionId)
        val endReason = CallEndInfo.Reason.HANGUP_BY_SUBSCRIBER
        val endInfo = CallEndInfo(endReason, 0, "Invite Closed", mos,
            session.isConnected, manager.sdk.getCallStatisticsValue(sessionId) ?: 0)
        session.callEndInfo = endInfo
        manager.sdk.removeCallStatistics(sessionId)
        session.reset()

        manager.stateNotifier.notifySessionClosed(session)
        CallSoundManager.stopAllSounds()
    }

    /**
     * Marks the slot active and connected. A slot that came from a refer stops being a referral
     * and gets parentSessionId 0. The mute flags of all connected slots are then reapplied to the
     * SDK, and sounds stop.
     */
    override fun onInviteAnswered(
        displayName: String?,
        caller: String?,
        calleeDisplayName: String?,
        sessionId: Int,
        calleeUri: String?
    ) {
        manager.logger.info(
            "[onInviteAnswered sessionId:$sessionId, callerDisplayName:$displayName, caller:$caller, " +
                    "calleeDisplayName:$calleeDisplayName, callee:$calleeUri]"
        )

        val session = manager.findSessionById(sessionId) ?: return

        with(session) {
            updateActive(true)
            isConnected = true

            if (isReferral) {
                isReferral = false
                parentSessionId = 0
            }
        }

        manager.stateNotifier.notifySession(session)
        manager.stateNotifier.notifyChanged()

        USipManager.restoreMuteStates(manager)

        CallSoundManager.stopAllSounds()
    }

    /**
     * Sounds stop only when early media exists. A first activation also notifies listeners.
     */
    override fun onInviteSessionProgress(sessionId: Int, existsEarlyMedia: Boolean) {
        manager.logger.info("[onInviteSessionProgress sessionId:$sessionId, existsEarlyMedia:$existsEarlyMedia]")

        val session = manager.findSessionById(sessionId) ?: return

        if (session.updateActive(true)) {
            manager.stateNotifier.notifySession(session)
            manager.stateNotifier.notifyChanged()
        }

        if (existsEarlyMedia) {
            CallSoundManager.stopAllSounds()
        }
    }

    /**
     * No slot flag changes here.
     */
    override fun onInviteTrying(sessionId: Int) {
        manager.logger.info("[onInviteTrying sessionId:$sessionId]")

        val session = manager.findSessionById(sessionId) ?: return

        manager.stateNotifier.notifySession(session)
        manager.stateNotifier.notifyChanged()

        CallSoundManager.playSound(0)
    }

    /**
     * When the failing slot came from a refer, its parent slot is unheld and becomes active only
     * if unholding worked. The slot then records FAILURE with the SIP code and reason and is
     * reset. stopAllSounds runs before playSound(2) so the new sound is not cut off.
     */
    override fun onInviteFailure(sessionId: Int, code: Int, reason: String) {
        manager.logger.info("[onInviteFailure sessionId:$sessionId, reason:$reason, code:$code]")

        val session = manager.findSessionById(sessionId) ?: return

        if (session.isReferral) {
            val referrer = manager.findSessionById(session.parentSessionId)

            if (referrer != null) {
                if (manager.unholdSession(referrer)) {
                    manager.activeSession = referrer
                }
            }
        }

        val mos = manager.getMos(sessionId)
        val endReason = CallEndInfo.Reason.FAILURE
        val endInfo = CallEndInfo(
            endReason, code, reason, mos, session.isConnected, manager.sdk.getCallStatisticsValue(
                sessionId
            ) ?: 0
        )
        session.callEndInfo = endInfo
        manager.sdk.removeCallStatistics(sessionId)
        session.reset()

        manager.stateNotifier.notifySession(session)
        manager.stateNotifier.notifyChanged()

        CallSoundManager.stopAllSounds()
        CallSoundManager.playSound(2)
    }

    /**
     * A first activation notifies listeners. Sound 0 plays unless other calls are held, in which
     * case sounds stop.
     */
    override fun onInviteRinging(
        sessionId: Int,
        callerDisplayName: String,
        callerUri: String,
        calleeDisplayName: String,
        calleeUri: String,
        withHeldSessions: Boolean
    ) {
        manager.logger.info(
            "[onInviteRinging sessionId:$sessionId, callerDisplayName:$callerDisplayName, caller:$callerUri, " +
                    "calleeDisplayName:$calleeDisplayName, callee:$calleeUri]"
        )

        val session = manager.findSessionById(sessionId) ?: return

        if (session.updateActive(true)) {
            manager.stateNotifier.notifySession(session)
            manager.stateNotifier.notifyChanged()
        }

        manager.eventsListenerHolder.onInviteRinging(sessionId, callerDisplayName, callerUri, calleeUri)

        if (withHeldSessions) {
            CallSoundManager.stopAllSounds()
        } else {
            CallSoundManager.playSound(0)
        }
    }

    /**
     * Ringing ends and the slot becomes connected without calling updateActive. Mute flags are
     * reapplied so the SDK matches them.
     */
    override fun onInviteConnected(sessionId: Int) {
        manager.logger.info("[onInviteConnected sessionId:$sessionId]")

        val session = manager.findSessionById(sessionId) ?: return

        session.isRinging = false
        session.isConnected = true

        manager.stateNotifier.notifySession(session)
        manager.stateNotifier.notifyChanged()
        USipManager.restoreMuteStates(manager)
        CallSoundManager.stopAllSounds()
    }

    override fun onHandleIpChangeSuccess(ipVersion: TransportIpVersion?) {
        manager.logger.info("[onHandleIpChangeSuccess]")

        // Reports the version from the callback together with the version the SDK now reports.
        this.manager.eventsListenerHolder.onIpVersionChanged(ipVersion, manager.sdk.getIpVersion())
    }

    override fun onHandleIpChangeFailure() {
        manager.logger.info("[onHandleIpChangeFailure]")

        // A failed IP change reaches listeners as a registration error; registrationInProgress is
        // left as it is.
        manager.eventsListenerHolder.onRegistrationError(
            SipRegistrationException.RegistrationError(
                16772836,
                "Handle IP change error"
            )
        )
    }

    /**
     * Clears the flag set by registerAccount or updateCodecs.
     */
    override fun onRegisterSuccess(
        ipVersion: TransportIpVersion?,
        reason: String,
        code: Int,
        sipMessage: String
    ) {
        manager.logger.info(
            "[onRegisterSuccess ipVersion:$ipVersion, reason:$reason, code:$code, sipMessage:$sipMessage]",
        )
        manager.registrationInProgress.set(false)
        // Listeners get the same IP-version update as after an IP change.
        this.manager.eventsListenerHolder.onIpVersionChanged(ipVersion, manager.sdk.getIpVersion())
    }

    /**
     * The SIP code and reason are passed on unchanged, unlike registerAccount's synchronous
     * failures, which go through errorCodesMapper.
     */
    override fun onRegisterFailure(
        ipVersion: TransportIpVersion?,
        reason: String,
        code: Int,
        sipMessage: String
    ) {
        manager.logger.info(
            "[onRegisterFailure ipVersion:$ipVersion, reason:$reason, code:$code, sipMessage:$sipMessage]",
        )
        manager.registrationInProgress.set(false)
        manager.eventsListenerHolder.onRegistrationError(SipRegistrationException.RegistrationError(code, reason))
    }

    /**
     * Unregistration results, DTMF events and refer acceptance are only logged.
     */
    override fun onUnregisterSuccess(statusCode: Int, reason: String, sipMessage: String) {
        manager.logger.info("[onUnregisterSuccess reason:$reason, code:$statusCode, sipMessage:$sipMessage]")
    }

    override fun onUnregisterFailure(statusCode: Int, reason: String, sipMessage: String) {
        manager.logger.info("[onUnregisterFailure reason:$reason, code:$statusCode, sipMessage:$sipMessage]")
    }

    override fun onDtmfEvent(sessionId: Int, codeValue: Int, stringValue: String) {
        manager.logger.info("[onDtmfEvent sessionId:$sessionId, stringValue:$stringValue, codeValue:$codeValue]")
    }

    /**
     * No slot is looked up or changed; only the GUID and Call-ID parsed from the message reach the
     * listener.
     */
    override fun onInviteRejected(sipMessage: String) {
        val ciscoGuid: String? =
            manager.messageParser.getHeader(sipMessage, SipMessageHeader.CISCO_GUID)
        val sipCallId: String? = manager.messageParser.getHeader(sipMessage, SipMessageHeader.CALL_ID)

        manager.logger.error("[onInviteRejected ciscoGuid:$ciscoGuid, sipCallId:$sipCallId]")

        manager.eventsListenerHolder.onInviteRejected(ciscoGuid, sipCallId)
    }

    override fun onReinviteReceived(sessionId: Int, message: String) {
        manager.logger.info("[onReinviteReceived sessionId:$sessionId]")

        // The substring test skips header parsing for re-INVITEs without Remote-Party-ID; unknown
        // ids are ignored.
        if (message.contains("Remote-Party-ID")) {
            manager.findSessionById(sessionId)?.also { session ->
                manager.applyRemotePartyId(session, message)
            }
        }
    }

    /**
     * The new refer call is declined when its parent slot is unknown or no slot is free. Otherwise
     * a free slot is bound to the new id as ringing.
     */
    override fun onReferRequested(sessionId: Int, parentSessionId: Int) {
        manager.logger.info("[onReferRequested sessionId:$sessionId, parentCallId:$parentSessionId]")

        val receiver = manager.findSessionById(parentSessionId)

        if (receiver == null) {
            manager.declineCall(sessionId)
        } else {
            manager.findIdleSession()?.apply {
                this.sessionId = sessionId
                isRinging = true
            } ?: manager.declineCall(sessionId)
        }
    }

    override fun onReferAccepted(sessionId: Int) {
        manager.logger.info("[onReferAccepted sessionId:$sessionId]")
    }

    /**
     * Sounds stop only when the id belongs to a slot.
     */
    override fun onReferSuccess(sessionId: Int) {
        manager.logger.info("[onReferSuccess sessionId:$sessionId]")
        if (manager.findSessionById(sessionId) != null) {
            CallSoundManager.stopAllSounds()
        }
    }

    /**
     * Reports failure 4 for any id, the same code warmTransfer and blindTransfer send when their
     * SDK call fails.
     */
    override fun onReferFailure(sessionId: Int, code: Int, reason: String) {
        manager.logger.info("[onReferFailure sessionId:$sessionId, reason:$reason, code:$code]")
        manager.stateNotifier.notifyFailure(4)
    }

    /**
     * Matches the message to a slot by its Call-ID header. Remote-Party-ID updates apply only when
     * a slot matched.
     */
    override fun onInstantMessageReceived(message: String) {
        val sipCallId = manager.messageParser.getHeader(message, SipMessageHeader.CALL_ID)
        val session = if (sipCallId != null) {
            manager.sessions.find { it.sipCallId == sipCallId }
        } else null

        if (session != null) {
            manager.logger.info("[onInstantMessageReceived sessionId:${session.sessionId},sipCallId:$sipCallId]")
        } else {
            manager.logger.info("[onInstantMessageReceived no session for sipCallId:$sipCallId")
        }

        if (message.contains("Remote-Party-ID") && session != null) {
            manager.applyRemotePartyId(session, message)
        }

        // The method is the text before the first space, so "MESSAGE sip:x SIP/2.0" gives MESSAGE.
        // With no space, or a leading space, it is empty.
        val endIndex = message.indexOf(' ')
        val messageMethod = if (endIndex > 0) {
            message.substring(0, endIndex).trim()
        } else ""

        val isMessageType = (messageMethod == "MESSAGE")
        val stateNotifier = manager.stateNotifier

        // A MESSAGE carrying Unpark-device-extension sends the extension as DTMF on the call being
        // talked on. The method returns here even when no such call exists or no extension is
        // found, so the Ringing branch below never sees such a message.
        if (isMessageType && message.contains("Unpark-device-extension")) {
            val activeSession = manager.sessions.find { it.isActive && !it.isHeld && it.isConnected }
            if (activeSession != null) {
                try {
                    val matcher = USipManager.callParkHeaderPattern.matcher(message)
                    val parkExtension = if (matcher.find()) matcher.group(1) else null
                    if (parkExtension != null && parkExtension.isNotBlank()) {
                        stateNotifier.notifyDtmf(activeSession.sessionId, parkExtension)
                    }
                } catch (ex: Exception) {
                    manager.logger.logThrowable(ex)
                }
            }
            return
        }

        // Targets the first slot that is active, not held and not connected, which is a call still
        // being set up. Its GUID and Call-ID are replaced only when a GUID is present and both
        // stored values differ; if either still matches, nothing changes.
        if (message.contains("Ringing") && message.contains("Call-ID")) {
            manager.sessions.find { it.isActive && !it.isHeld && !it.isConnected }?.let { ringingSession ->
                val ciscoGuid =
                    manager.messageParser.getHeader(message, SipMessageHeader.CISCO_GUID)
                val callId = manager.messageParser.getHeader(message, SipMessageHeader.CALL_ID)
                if (ciscoGuid != null) {
                    if (ringingSession.ciscoGuid != ciscoGuid && ringingSession.sipCallId != callId) {
                        ringingSession.ciscoGuid = ciscoGuid
                        ringingSession.sipCallId = callId
                        stateNotifier.notifySession(ringingSession)
                        stateNotifier.notifyChanged()
                    }
                }
            }
        }
    }
}
