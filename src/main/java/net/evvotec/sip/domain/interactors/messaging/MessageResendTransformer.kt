/*
 * Builds a SingleTransformer over an XMPP connection for resending the given messages. The kind
 * field chooses between waiting on their statuses and sending them.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import net.evvotec.sip.domain.model.messaging.Message
import org.jivesoftware.smack.AbstractXMPPConnection

class MessageResendTransformer(
    val messages: List<Message>,
    val interactor: ResendMessagesInteractor,
    val kind: Int
) : SingleTransformer<AbstractXMPPConnection, AbstractXMPPConnection> {
    override fun apply(single: Single<AbstractXMPPConnection>): SingleSource<AbstractXMPPConnection> {
        return when (this.kind) {
            // Kind 0 swaps the connection for the single item emitted by WaitForStatuses, and
            // singleOrError fails the Single if that Observable completes empty or emits more than
            // one item.
            0 ->
                single.flatMapObservable(ResendMessagesInteractor.WaitForStatuses(this.messages, this.interactor))
                    .singleOrError()
            else -> {
                // Every other kind runs SendMessages as a side effect on success and passes the
                // same connection downstream unchanged.
                val sendMessage = ResendMessagesInteractor.SendMessages(this.messages, this.interactor)
                single.doOnSuccess(sendMessage)
            }
        }
    }
}
