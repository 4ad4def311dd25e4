/*
 * Looks up one message's delivery status, and the constructor used decides the source. With a
 * ChatChunksRepository, call returns the data manager's result directly. With a ChatRepository,
 * call reads the delivering DAO and maps the stored status to the domain MessageStatus. The two
 * constructors take messageUid and timestamp in opposite order.
 */
package net.evvotec.sip.data.repository.messaging

import net.evvotec.sip.data.model.messaging.db.MessageStatus
import java.util.concurrent.Callable

class MessageStatusCallable : Callable<Any?> {
    /**
     * Typed Any? so that one field can hold either source; call branches on its runtime type.
     */
    val repository: Any?
    val chatJid: String?
    val timestamp: Long
    val messageUid: String?

    constructor(source: ChatChunksRepository, chatJid: String?, timestamp: Long, messageUid: String?) {
        this.repository = source
        this.chatJid = chatJid
        this.timestamp = timestamp
        this.messageUid = messageUid
    }

    constructor(source: ChatRepository, chatJid: String?, messageUid: String?, timestamp: Long) {
        this.repository = source
        this.chatJid = chatJid
        this.timestamp = timestamp
        this.messageUid = messageUid
    }

    override fun call(): Any? {
        if (repository is ChatChunksRepository) {
            val repository = repository as ChatChunksRepository
            // chatJid and messageUid must both be non-null on this path, or !! throws
            // NullPointerException.
            return repository.dataManager.getMessageStatus(chatJid!!, messageUid!!, timestamp)
        } else {
            val repository = repository as ChatRepository
            val statusDTO: MessageStatus? = if (chatJid != null
            ) repository.messageDeliveringDao.getMessageStatus(
                chatJid!!, messageUid, timestamp
            ) else null
            // A missing status, whether from a null chatJid or no stored row, is reported as
            // DISPLAYED; any stored value other than SENT, SEND_ERROR or DISPLAYED becomes
            // NOT_SENT.
            return when (statusDTO ?: MessageStatus.DISPLAYED) {
                MessageStatus.SENT -> net.evvotec.sip.domain.model.messaging.MessageStatus.SENT
                MessageStatus.SEND_ERROR -> net.evvotec.sip.domain.model.messaging.MessageStatus.SEND_ERROR
                MessageStatus.DISPLAYED -> net.evvotec.sip.domain.model.messaging.MessageStatus.DISPLAYED
                else -> net.evvotec.sip.domain.model.messaging.MessageStatus.NOT_SENT
            }
        }
    }
}
