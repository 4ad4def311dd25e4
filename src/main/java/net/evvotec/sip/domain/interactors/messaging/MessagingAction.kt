/*
 * Holds one RxJava Action whose work is chosen by kind, with primary and secondary holding the
 * objects that branch needs. It can drop a message id from a pending set, retry one message, or
 * release a not-sent timer.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sipdata.utils.TextUtil

class MessagingAction(
    val kind: Int,
    val primary: Any,
    val secondary: Any
) : Action {
    override fun run() {
        when (this.kind) {
            0 -> {
                val messageStatusUpdate = this.primary as MessageStatusUpdate
                val set = this.secondary as MutableSet<String?>
                // Only the terminal statuses SENT and SEND_ERROR remove the id, so a message still
                // in any other status stays in the set.
                if (messageStatusUpdate.status == MessageStatus.SENT || messageStatusUpdate.status == MessageStatus.SEND_ERROR) {
                    set.remove(messageStatusUpdate.messageId)
                }
            }
            1 -> {
                val chatInteractor = this.primary as ChatInteractor
                val message = this.secondary as Message
                // The retry is passed straight to the chat interactor's messaging repository.
                chatInteractor.messagingRepository.retryMessage(message)
            }
            else -> {
                val messagingDispatcherInteractor = this.primary as MessagingDispatcherInteractor
                val str = this.secondary as String?
                if (!TextUtil.isEmpty(str)) {
                    messagingDispatcherInteractor.logger.log("MessagingDispatcherInteractor.releaseNotSentMessageTimer() [messageId:" + str + "]", null)
                    // The timer is removed from notSentMessageTimers before it is disposed, so a
                    // later release for the same id finds no entry. When TextUtil.isEmpty reports
                    // the id empty, nothing is logged or removed.
                    RxExtensions.disposeQuietly(messagingDispatcherInteractor.notSentMessageTimers.remove(str) as Disposable?)
                }
            }
        }
    }
}
