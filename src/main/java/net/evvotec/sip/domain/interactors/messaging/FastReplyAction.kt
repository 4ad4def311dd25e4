/*
 * Runs one of two sends for a fast reply, both through the interactor's XMPP message repository on
 * the given connection, with kind choosing which one runs.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.messaging.ReplyMessage
import org.jivesoftware.smack.AbstractXMPPConnection

class FastReplyAction(
    val interactor: FastReplyInteractor,
    val message: ReplyMessage,
    val connection: AbstractXMPPConnection,
    val kind: Int
) : Action {
    override fun run() {
        when (this.kind) {
            0 -> {
                val fastReplyInteractor = this.interactor
                val replyMessage = this.message
                // Kind 0 sends the reply's text as a plain message to hostJid, with the group-chat
                // flag choosing the chat type.
                fastReplyInteractor.xmppMessagesRepository.sendMessage(
                        replyMessage.hostJid, replyMessage.text, replyMessage.isGroupChat, this.connection)
            }
            else -> {
                val fastReplyInteractor2 = this.interactor
                val replyMessage2 = this.message
                // Every other kind passes the whole ReplyMessage to sendReply instead.
                fastReplyInteractor2.xmppMessagesRepository.sendReply(replyMessage2, this.connection)
            }
        }
    }
}
