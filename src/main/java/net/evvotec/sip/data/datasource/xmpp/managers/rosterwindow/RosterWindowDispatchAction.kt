package net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow

import net.evvotec.sip.domain.interactors.login.LoginInteractor
import rx.functions.Action0

/**
 * Shared completion action; [op] selects the branch and the type [target] must have.
 */
class RosterWindowDispatchAction(val target: Any, val op: Int) : Action0 {
    override fun call() {
        when (op) {
            // A credentials login has signed in and renewed its session.
            4 -> (target as LoginInteractor).logger.info("[loginWithCredentials() completed]", null)
        }
    }
}
