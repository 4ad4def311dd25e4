/*
 * Wraps a call-actions repository so that each action runs inside lock.withLock, with the wrapped
 * call made from within that block. Every override passes its arguments through unchanged and
 * returns whatever the wrapped repository returns.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.utils.call.CallActionsLock
import org.pjsip.pjsua2.AudDevManager

// runs each call action of the wrapped repository while holding the call actions lock
class LockedCallActionsRepository(
    repository: LoggableCallActionsRepository,
    private val lock: CallActionsLock
) : CallActionsRepository {
    /**
     * The constructor accepts only a LoggableCallActionsRepository, but the field is typed as the
     * CallActionsRepository interface, so calls go through the interface.
     */
    private val repository: CallActionsRepository = repository

    override suspend fun referCall(number: String, callId: Int) =
        lock.withLock { repository.referCall(number, callId) }

    /**
     * adm may be null and is forwarded as given.
     */
    override suspend fun mute(
        callId: Int,
        muteMic: Boolean,
        muteSpeaker: Boolean,
        adm: AudDevManager?
    ) = lock.withLock { repository.mute(callId, muteMic, muteSpeaker, adm) }

    override suspend fun rejectCall(callId: Int, statusCode: Int) =
        lock.withLock { repository.rejectCall(callId, statusCode) }

    override suspend fun acceptCall(callId: Int) =
        lock.withLock { repository.acceptCall(callId) }

    /**
     * This action takes no call id.
     */
    override suspend fun sendReInvites() =
        lock.withLock { repository.sendReInvites() }

    override suspend fun hold(callId: Int) =
        lock.withLock { repository.hold(callId) }

    override suspend fun unHold(callId: Int) =
        lock.withLock { repository.unHold(callId) }

    override suspend fun hangUp(callId: Int) =
        lock.withLock { repository.hangUp(callId) }

    override suspend fun sendDtmf(callId: Int, digit: Int, duration: Int, inBand: Boolean) =
        lock.withLock { repository.sendDtmf(callId, digit, duration, inBand) }

    /**
     * Both call ids are forwarded in their original order within a single withLock call.
     */
    override suspend fun attendedReferCall(callId: Int, destCallId: Int) =
        lock.withLock { repository.attendedReferCall(callId, destCallId) }
}
