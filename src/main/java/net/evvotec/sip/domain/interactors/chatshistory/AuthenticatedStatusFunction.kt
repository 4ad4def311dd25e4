/*
 * Maps a connection status to whether it is authenticated, for use in Rx map operators.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import rx.functions.Func1

internal object AuthenticatedStatusFunction : Func1<ConnectionStatus, Boolean> {
    override fun call(status: ConnectionStatus) = status.isAuthenticated()
}
