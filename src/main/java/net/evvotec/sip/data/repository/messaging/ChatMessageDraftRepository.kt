/*
 * Converts between stored draft entries and domain drafts, wrapping the RxJava 3 results of the
 * data manager and other repositories into the RxJava 1 types of the interface. Reads build each
 * draft from its entry, a lookup of the replied message and the chat's outgoing attachments.
 * Writes go to the data manager and are then published on a subject.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Observable as Rx3Observable
import io.reactivex.rxjava3.core.Single as Rx3Single
import java.util.Optional
import net.evvotec.sip.data.datasource.db.DataManagerMessages
import net.evvotec.sip.data.model.messaging.db.ChatMessageDraftEntry
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.utils.extensions.toRxJava1Completable
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.extensions.toSingle
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

/**
 * The drafts as stored in message_drafts: text and the id of the message replied to. A draft's
 * attachments are the chat's outgoing ones; a deleted draft is announced as an empty one.
 */
class ChatMessageDraftRepository(
    private val dataManager: DataManagerMessages,
    private val chatRepository: IChatRepository,
    private val attachmentsRepository: IAttachmentsRepository
) : IChatMessageDraftRepository {

    /**
     * No replay: subscribers see only saves and deletes made after they subscribe.
     */
    private val draftsSubject = PublishSubject.create<ChatMessageDraft>()

    override fun observeDrafts(): Observable<ChatMessageDraft> = draftsSubject.asObservable()

    /**
     * Composition stays in RxJava 3 and is converted to RxJava 1 only at the end. The cast fixes
     * the element type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getDraft(chatJid: String): Single<ChatMessageDraft> =
        (dataManager.getChatDraftEntry(chatJid) as Rx3Single<ChatMessageDraftEntry>)
            .flatMap { toDraft(it) }
            .toRxJava1Single()

    /**
     * concatMapSingle builds drafts one at a time in entry order, and a failing one fails the
     * whole list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAllDrafts(): Single<List<ChatMessageDraft>> =
        (dataManager.getPendingMessages() as Rx3Single<List<ChatMessageDraftEntry>>)
            .flatMap { entries -> Rx3Observable.fromIterable(entries).concatMapSingle { toDraft(it) }.toList() }
            .map { it as List<ChatMessageDraft> }
            .toRxJava1Single()

    /**
     * Only the reply's id is stored, and no attachments. Once the write completes, subscribers get
     * the draft object as passed.
     */
    override fun saveDraft(chatJid: String, draft: ChatMessageDraft): Completable =
        dataManager.saveDraft(ChatMessageDraftEntry(draft.timestamp, chatJid, draft.text, draft.replyMessage?.id))
            .toRxJava1Completable()
            .doOnCompleted { draftsSubject.onNext(draft) }

    override fun deleteDraft(chatJid: String): Completable =
        dataManager.deleteChatMessages(chatJid)
            .toRxJava1Completable()
            .doOnCompleted {
                // The announced draft has null text, no attachments and no reply, and carries the
                // current time.
                draftsSubject.onNext(ChatMessageDraft(chatJid, System.currentTimeMillis(), null, emptyList<Any>(), null))
            }

    /** A reply message that can no longer be found leaves the draft without it. */
    @Suppress("UNCHECKED_CAST")
    private fun toDraft(entry: ChatMessageDraftEntry): Rx3Single<ChatMessageDraft> {
        // Optional stands for a missing reply because an RxJava 3 Single can't emit null. Without
        // a reply id, no lookup runs.
        val reply: Rx3Single<Optional<Message>> = entry.replyMessageId?.let { id ->
            (chatRepository.findMessage(id, entry.chatJid) as Rx3Single<Message>)
                .map { Optional.of(it) }
                .onErrorReturnItem(Optional.empty())
        } ?: Rx3Single.just(Optional.empty())
        // zip waits for both, and an attachments error fails the draft, unlike a reply error.
        return Rx3Single.zip(reply, attachmentsRepository.getOutgoingAttachments(entry.chatJid).toSingle()) { replied, attachments ->
            ChatMessageDraft(entry.chatJid, entry.timestamp, entry.text, attachments, replied.orElse(null))
        }
    }
}
