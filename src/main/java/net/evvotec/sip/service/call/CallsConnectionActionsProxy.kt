/*
 * Relays permission, call-state and audio-state notifications to every registered
 * connection-actions object. Services add their interactor when they are created and remove it
 * when they are destroyed. Each notify method logs the current count, then calls the same method
 * on each entry in insertion order while holding the list's lock.
 */
package net.evvotec.sip.service.call

import net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.logger

class CallsConnectionActionsProxy : ICallsConnectionActionsProxy {
    /**
     * Guarded by its own monitor. Duplicates are allowed: adding the same interactor twice stores
     * it twice, and one remove drops only the first match.
     */
    private val callConnectionActions = mutableListOf<ICallsConnectionActions>()
    private val logger by logger(AppSoftwareLevel.Service, AppFeature.User.Calls)

    override fun addCallConnectionActions(interactor: ICallConnectionInteractor) {
        logger.log("Add real call connection actions object: $interactor")
        // Compiles because an interactor is itself an ICallsConnectionActions, so it can be stored
        // in this list directly.
        synchronized(callConnectionActions) { callConnectionActions.add(interactor) }
    }

    override fun removeCallConnectionActions(interactor: ICallConnectionInteractor) {
        logger.log("Remove real call connection actions object: $interactor")
        synchronized(callConnectionActions) { callConnectionActions.remove(interactor) }
    }

    private fun logConnectionCount(action: String) {
        // Reads the size before the lock is taken. With an empty list it reports zero and the loop
        // that follows does nothing.
        logger.info("[$action] real connection objects count: ${callConnectionActions.size}")
    }

    override fun notifyPermissionDeclined() {
        logConnectionCount("actionPermissionDeclined")
        synchronized(callConnectionActions) {
            // Listeners run while the lock is held, so an add or remove from another thread waits
            // until every listener has been notified.
            callConnectionActions.forEach(ICallsConnectionActions::notifyPermissionDeclined)
        }
    }

    override fun notifyCallStates() {
        logConnectionCount("actionGetCallStates")
        synchronized(callConnectionActions) {
            callConnectionActions.forEach(ICallsConnectionActions::notifyCallStates)
        }
    }

    override fun notifyAudioState(audioState: Int) {
        logConnectionCount("actionGetAudioState")
        synchronized(callConnectionActions) {
            callConnectionActions.forEach { action ->
                action.notifyAudioState(audioState)
            }
        }
    }
}
