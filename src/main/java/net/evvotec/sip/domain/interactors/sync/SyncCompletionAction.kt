/*
 * When run, logs at info level that the mobile contacts sync ended: kind 0 logs completion, any
 * other kind cancellation.
 */
package net.evvotec.sip.domain.interactors.sync

import io.reactivex.rxjava3.functions.Action

class SyncCompletionAction(val interactor: MobileContactsSyncInteractor, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> interactor.logger.info("Mobile Contact Sync completed", null)
            else -> interactor.logger.info("Mobile Contact Sync cancelled", null)
        }
    }
}
