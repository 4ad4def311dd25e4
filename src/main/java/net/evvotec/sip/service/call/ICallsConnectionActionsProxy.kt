/*
 * Adds registration to the notifications, so interactors can join or leave the relay list.
 */
package net.evvotec.sip.service.call

import net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor

interface ICallsConnectionActionsProxy : ICallsConnectionActions {
    fun addCallConnectionActions(interactor: ICallConnectionInteractor)
    fun removeCallConnectionActions(interactor: ICallConnectionInteractor)
}
