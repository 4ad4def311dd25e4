/*
 * Implements an RxJava Function whose behaviour is chosen by mode, with first, second and third
 * holding that mode's inputs and value holding the upstream item. The modes map a stored entry to
 * a message, update the chat after its latest message, apply edited text and mentions, load
 * statuses for incoming messages, fill reply attachments, and set an attachment's load status from
 * a local path. Some modes return a Single or Completable for use in flatMap, while the last mode
 * returns the message itself. Every cast assumes the types its mode expects.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.interactors.messaging.MessagingAction
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import java.io.File
import java.util.Optional

class ChatMessageFunction(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Function<Any, Any> {

    /**
     * Builds mode 1 and reorders the arguments so that first holds the repository and second holds
     * the tenant code.
     */
    constructor(
        mTenantCode: String,
        repository: ChatRepository,
        message: Message
    ) : this(1, repository, mTenantCode, message)

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        when (mode) {
            0 -> {
                val repository = first as ChatRepository
                val chatJid = second as String
                val mentions = third as MutableList<String>
                val entry = value as MessageEntry
                val message = repository.mapper.toMessage(chatJid, entry)
                // The mapped message's mentions are replaced by the list passed in third.
                message.mentions = mentions
                return Single.just(message)
            }

            1 -> {
                val repository = first as ChatRepository
                val mTenantCode = second as String
                val message = third as Message
                val chat = value as Chat
                // only the chat's latest message leads to a chat update
                if (chat.lastMessageTime != message.timestamp || message.mentions.stream()
                        .anyMatch(MentionJidPredicate(mTenantCode))
                ) return Single.just(message)
                // The chat is refreshed from its stored last message through
                // MessageResultMapper(12) and ChatUpdateFunction mode 1; the returned Single emits
                // the original message once that update completes.
                return repository.dataManager.getLastMessage(chat.jid)
                    .map(MessageResultMapper(12))
                    .flatMapCompletable { ChatUpdateFunction(1, repository, chat).apply(it) as CompletableSource }
                    .toSingleDefault(message)
            }

            2 -> {
                val interactor = first as ChatInteractor
                val text = second as String
                val mentionData = third as ArrayList<*>
                val message = value as Message
                val mapper = interactor.xmppLibMessageDataMapper
                // Mentions and text entities are both derived from the same mentionData, so the
                // body and the mention list stay consistent.
                val mentions = mapper.mapItems(mentionData).toMutableList()
                val textEntities = mapper.buildBodyEntities(text, mentionData)
                val updatedMessage = message.copy(
                    text = text,
                    textEntities = textEntities,
                    mentions = mentions
                )
                // copy leaves the incoming message untouched; MessagingAction code 1 runs with the
                // edited copy only when the Completable is subscribed.
                return CompletableFromAction(MessagingAction(1, interactor, updatedMessage))
            }

            3 -> {
                val interactor = first as ChatInteractor
                val chatJid = second as String
                val messageId = third as String
                val message = value as Message
                // Outgoing messages short-circuit to false without querying statuses.
                if (message.isOutgoing) return Single.just(false)
                return interactor.chatRepository.loadMessageStatuses(message.timestamp, messageId, chatJid)
                    .flatMap(DraftUpdateFunction(interactor, chatJid, messageId, message, 3) as Function<Any, Single<Any>>)
            }

            4 -> {
                val interactor = first as ChatInteractor
                val reply = second as MessageReply?
                val message = third as Message
                value as Message
                // With no reply, or a reply without an attachment, the message passes through
                // unchanged.
                val attachment = reply?.attachment
                if (attachment != null) {
                    return interactor.fillAttachment(message, attachment)
                }
                return Single.just(message)
            }

            else -> {
                val interactor = first as ChatInteractor
                val attachment = second as MessageAttachment
                val message = third as Message
                val optional = value as Optional<*>
                if (optional.isPresent) {
                    val file = File(optional.get() as String)
                    // A path counts as loaded only when it names an existing regular file whose
                    // length equals fileSize; for example, an 800-byte partial file for a
                    // 1000-byte attachment falls back to the repository's status for the URL, or
                    // IDLE when there is none.
                    if (file.exists() && file.isFile && file.length() == attachment.fileSize) {
                        attachment.loadStatus = LoadFileStatus(LoadFileStatus.LoadState.LOADED, -1)
                    } else {
                        val status = interactor.attachmentsRepository.getLoadStatus(attachment.url.orEmpty())
                        attachment.loadStatus = status ?: LoadFileStatus(LoadFileStatus.LoadState.IDLE, -1)
                    }
                }
                // The attachment is changed in place, and an empty Optional leaves its status as
                // it was.
                return message
            }
        }
    }
}
