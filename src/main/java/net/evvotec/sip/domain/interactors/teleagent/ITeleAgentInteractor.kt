/*
 * Declares the agent session operations: opening, closing and logging out a session, checking
 * whether one is open, stopping the keep-alive, and the in-call status and availability stream.
 */
package net.evvotec.sip.domain.interactors.teleagent

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.teleagent.CommonResponse

/**
 * The user's contact-center agent session.
 */
interface ITeleAgentInteractor {
    fun isSessionOpen(): Boolean
    fun closeSession(): Single<CommonResponse>
    fun getCurrentInCallStatusAndAvailability(): Flowable<*>
    fun startSession()
    fun stopKeepAlive()
    fun logoutSessionIfNeeded(): Single<Boolean>
    fun openSessionForIMUser(): Single<*>
}
