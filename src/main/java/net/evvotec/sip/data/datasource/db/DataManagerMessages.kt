/*
 * Stores and reads chats, messages, message statuses, participants, subject and affiliation
 * changes, reactions, drafts and SMS groups through the ContentResolver and SoftphoneContract
 * URIs, plus avatar ids from a contacts database. Most public methods return lazy RxJava Singles
 * or Completables. Many hand the work to helper actions and callables built with this instance and
 * a numeric code, and many are wrapped by RxExtensions to run on IO and deliver on main. Writes
 * are queued as ContentProviderOperations in a BatchOperation, so rows inserted in a batch are
 * looked up again after execute. A row id of -1 means no row.
 */
@file:Suppress("UNCHECKED_CAST")

package net.evvotec.sip.data.datasource.db

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import androidx.collection.LongSparseArray
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.completable.CompletableMergeIterable
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorNext
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleJust
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.ChatMessageDraftEntry
import net.evvotec.sip.data.model.messaging.db.ChatParticipantEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.MessageAttachmentObject
import net.evvotec.sip.data.model.messaging.db.MessageDbSubType
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageReplyObject
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.MessageUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ReactionEntry
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesRequest
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesResult
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.data.model.messaging.mapper.DbChatEntriesCursorMapper
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.repository.configuration.ConfigurationFetcher
import net.evvotec.sip.data.utils.partitions.PartitionedIterable
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.ui.mvp.model.chat.mapper.SubjectUpdateMapper
import net.evvotec.sip.utils.extensions.forEachChunk
import net.evvotec.sip.utils.extensions.mapInChunks
import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.db.platform.BatchOperation
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Optional
import java.util.concurrent.Callable
import java.util.stream.Collectors

/**
 * Context is used only to obtain the content resolver and, lazily, the contacts database. The
 * other dependencies are public JVM fields. The helper actions and callables constructed with this
 * instance can reach them, and can also reach the blocking query and batch-building methods below,
 * which run on the caller's thread.
 */
class DataManagerMessages(
    context: Context,
    @JvmField val globalStorage: IGlobalStorage,
    @JvmField val appConfigRepository: IAppConfigRepository,
    @JvmField val cursorMapper: DbChatEntriesCursorMapper,
    @JvmField val subjectUpdateMapper: SubjectUpdateMapper,
    @JvmField val statusCleaner: StatusCleaner
) : IDataManagerMessages {
    /**
     * Untyped event stream. observeChats returns it whole, and observeMessages filters it by jid
     * with JidMatchPredicate code 0. As a PublishSubject it has no replay: a subscriber sees only
     * items emitted after it subscribes.
     */
    @JvmField val updateSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Event stream read by observeChat, filtered with JidMatchPredicate code 1. It has no replay
     * either, which matters because observeChat subscribes to it only after its initial load
     * completes.
     */
    @JvmField val eventSubject: PublishSubject<Any> = PublishSubject.create()
    @JvmField val contentResolver: ContentResolver = context.contentResolver
    /**
     * Built on first access by loadAvatarId; the lazy delegate holds the constructor's context
     * until then.
     */
    private val contactsDatabase by lazy { net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase.create(context) }

    /**
     * Maps the contact found for the jid to an Optional of its avatar id. A contact without an
     * avatar gives an empty Optional. Any error from the lookup is also replaced by an empty
     * Optional, so this Single does not fail because of the lookup. No scheduler is applied here.
     */
    override fun loadAvatarId(jid: String): Single<Optional<String>> =
        contactsDatabase.adDao().getContactByJid(jid)
            .map { Optional.ofNullable(it.contact?.avatarId) }
            .onErrorReturnItem(Optional.empty())
    /**
     * Used for the debug and trace lines of the batch writers and queries; addMessageOperations
     * passes the entry through mask before logging it.
     */
    @JvmField val databaseLogger: Logger =
        LoggerFactory.getLogger(AppSoftwareLevel.DataSource.Database, AppFeature.User.Messaging.Data)
    @JvmField val unreadsLogger: Logger =
        LoggerFactory.getLogger(AppSoftwareLevel.Repository, AppFeature.User.Messaging.Unreads)

    /**
     * MessagesQueryCallable code 11 produces the rows on the IO scheduler. Its result is cast to a
     * list of ChatMuteStatus and turned into a map from jid to status; associate keeps the last
     * status when a jid repeats. The map step is attached after the RxExtensions wrapper, so it
     * runs where that wrapper delivers. getChatMuteStatuses filters this same map.
     */
    override fun getMutedOrNotSyncedMuteStatuses(): Single<Map<String, MuteStatus>> {
        val observeAllChats = MessagesQueryCallable(this, 11)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(observeAllChats))
            .map { statuses -> (statuses as List<ChatMuteStatus>).associate { it.jid to it.status } }
    }

    override fun updateMessageStatus(entry: MessageStatusEntry): Completable {
        val sentStatus = MessageStatus.SENT
        val lastMessageStatus = entry.status
        val completable: Completable
        // SENT and DISPLAYED go through ChatDeleteAction with the server message id. Every other
        // status is stored through saveMessageStatuses.
        if (lastMessageStatus != sentStatus && lastMessageStatus != MessageStatus.DISPLAYED) {
            // The single entry goes through insertMessageStatuses as a one-element list, so it
            // gets the same subscribe-time debug logging as a batch.
            completable = insertMessageStatuses(Collections.singletonList(entry))
        } else {
            // Only the server message id reaches ChatDeleteAction code 1; the entry's status,
            // timestamp and chat jid are not passed on.
            val msgIdAction = ChatDeleteAction(1, entry.serverMessageId, this)
            completable = CompletableFromAction(msgIdAction)
        }
        // Neither branch is given a scheduler here, so the caller decides where the write runs.
        return completable
    }

    override fun updateChatTimestamp(chatJid: String?, timestamp: Long?): CompletableObserveOn {
        // DbActionDispatcher code 4 receives the jid and timestamp unchanged, nulls included.
        // updateChatReadTime and markChatReadUntil reach the database through this method.
        val withAffiliations = DbActionDispatcher(4, this, chatJid, timestamp)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(withAffiliations))
    }

    override fun getUnreadChats(): SingleObserveOn<*> {
        // Query code 4 of MessagesQueryCallable, run on IO and delivered on main.
        val loadChats = MessagesQueryCallable(this, 4)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(loadChats))
    }

    fun saveDraft(draft: ChatMessageDraftEntry): CompletableObserveOn {
        // DispatchingAction code 3 writes the draft. The String-based saveDraft overload builds
        // the entry with the current wall-clock time and comes here.
        val saveDraft = DispatchingAction(3, this, draft)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(saveDraft))
    }

    override fun insertMessages(jids: List<*>, countAsUnread: Boolean): SingleDoOnSubscribe<*> {
        // Passes includeMessages as true; saveMessages takes the same path with false.
        return checkParticipantsExist(jids, true, countAsUnread)
    }

    override fun findLatestMessage(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 17 performs the lookup for the jid on IO.
        val getChatSettings = MessagesDbCallable(17, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatSettings))
    }

    fun removeParticipantCompletable(existJid: Long, jid: String?): CompletableFromAction {
        // ParticipantAction code 1, left unscheduled. removeParticipant, deleteParticipant,
        // activateParticipant and updateParticipantAffiliation use the same action with codes 4,
        // 2, 0 and 3.
        val removeParticipant = ParticipantAction(this, existJid, jid, 1)
        return CompletableFromAction(removeParticipant)
    }

    override fun getHistoryStatuses(
        limit: Int,
        startTimestamp: Long,
        jid: String?,
        callByDate: Boolean
    ): SingleDoOnSubscribe<*> {
        // callByDate picks the direction. With true the selection is "jid = ? AND status_timestamp
        // <= ? " sorted newest first, so it pages backwards from startTimestamp. With false it
        // uses >= sorted oldest first, paging forwards. A row exactly at startTimestamp is
        // included either way.
        val dateCompare = if (callByDate) "<=" else ">="
        val dateSort = if (callByDate) "status_timestamp DESC" else "status_timestamp ASC"
        val selection = "jid = ? AND status_timestamp $dateCompare ? "
        // Arguments follow placeholder order: the jid first, then startTimestamp.
        val selectionArgs = DbUtils.toArgs(jid, startTimestamp)
        val sort = dateSort
        // ChatStateRequest runs the query with the limit. The sort string is also handed to
        // MessagingDbFunction code 2, which maps the query result.
        val messages = ChatStateRequest(this, limit, selection, selectionArgs, sort)
        val singleFromCallable = SingleFromCallable(messages)
        val single = SingleMap(
            singleFromCallable as Single<Any>,
            MessagingDbFunction(sort, 2) as Function<Any, Any>,
        )
        // UnreadCounterConsumer code 5 runs when the caller subscribes, before the query. No
        // scheduler is applied here.
        return SingleDoOnSubscribe(
            single,
            UnreadCounterConsumer(5, jid, this)
        )
    }

    fun getMessagesCount(chatId: Int, jid: String?): SingleObserveOn<*> {
        return getChatMessagesCount(jid)
    }

    fun deleteSmsGroup(jid: String?): CompletableObserveOn {
        // ChatDeleteAction code 0 receives the group jid and runs on IO.
        val deleteChat = ChatDeleteAction(0, jid, this)
        val completableFromAction = CompletableFromAction(deleteChat)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(completableFromAction)
    }

    override fun insertMessageStatuses(statuses: List<*>): Completable {
        // An empty list becomes CompletableEmpty, so nothing touches the database. The debug
        // consumer below is attached in both branches, so it still runs on subscribe.
        val completable: Completable = if (statuses.isEmpty()) {
            CompletableEmpty.INSTANCE
        } else {
            // ChatEntriesAction code 1 writes the whole list in one action; the result is
            // unscheduled.
            val saveStatuses = ChatEntriesAction(this, statuses, 1)
            CompletableFromAction(saveStatuses)
        }
        return completable.doOnSubscribe(DebugLogConsumer(this, statuses, 1))
    }

    fun getChatDraftEntry(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 13 loads the draft entry for the jid on IO.
        val getChatSubject = MessagesDbCallable(13, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatSubject))
    }

    override fun updateChatName(chatId: String?, draft: String?): CompletableObserveOn {
        // ChatWriteAction code 1 receives the chat id and the string value, and updateChatSubject
        // delegates here. ChatWriteAction codes 0, 2, 3 and 4 serve updateChatSetting,
        // updateChatDescription, removeChatAttachment and saveAttachmentLocalPath.
        val updateChatDraft = ChatWriteAction(this, chatId, draft, 1)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(updateChatDraft))
    }

    override fun getChatEntries(): SingleFromCallable<*> {
        // Query code 2, the same as getAllChats, but without a scheduler or the subscribe-time
        // consumer.
        val getChatsListSingle = MessagesQueryCallable(this, 2)
        return SingleFromCallable(getChatsListSingle)
    }

    override fun insertReaction(reaction: MessageReaction): CompletableObserveOn {
        // DispatchingAction code 6 stores one reaction; it runs on IO and delivers on main.
        val saveReaction = DispatchingAction(6, this, reaction)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(saveReaction))
    }

    override fun getReactions(messageId: String): SingleFromCallable<*> =
        SingleFromCallable(MessagesDbCallable(6, messageId, this))

    override fun insertSubjectUpdates(subjectUpdates: ArrayList<*>): Completable {
        // With no updates nothing is written and the follow-up action is skipped; only the debug
        // consumer runs.
        val completable: Completable = if (subjectUpdates.isEmpty()) {
            CompletableEmpty.INSTANCE
        } else {
            val saveSubjectUpdateToDb = ChatEntriesAction(this, subjectUpdates, 2)
            // ChatEntriesAction code 2 writes the updates. Code 3 runs through doOnComplete only
            // after that write finished without error, so a failed write skips it.
            CompletableFromAction(saveSubjectUpdateToDb).doOnComplete(ChatEntriesAction(this, subjectUpdates, 3))
        }
        return completable.doOnSubscribe(DebugLogConsumer(this, subjectUpdates, 3))
    }

    fun getMessagesByIds(ids: List<*>): SingleFromCallable<*> {
        // Ids are looked up in chunks with MessagesQueryFunction code 3. With more than 500 ids
        // the combined results are sorted in descending natural order; otherwise they are only
        // copied. Sorting casts every element to Comparable, so a non-comparable result fails the
        // Single.
        val messages = Callable { sortIfNeeded(ids.mapInChunks(MessagesQueryFunction(this, 3)), ids.size > 500, true) }
        return SingleFromCallable(messages)
    }

    fun deleteMessage(messageId: Long): CompletableObserveOn {
        val messageRowId = Action {
            // Deletes by local row _id, not by server message id.
            contentResolver.delete(SoftphoneContract.Messages.CONTENT_URI, "_id=?", DbUtils.toArgs(messageId))
        }
        // UnreadCounterConsumer code 4 receives the row id as a string and runs on subscribe,
        // before the delete.
        val completable = CompletableFromAction(messageRowId).doOnSubscribe(UnreadCounterConsumer(4, messageId.toString(), this))
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(completable)
    }

    override fun updateMention(changeUpdate: MentionChangeUpdate): CompletableObserveOn {
        // DispatchingAction code 2 stores the mention change first.
        val saveMentionChange = DispatchingAction(2, this, changeUpdate)
        val completableFromAction: Completable = CompletableFromAction(saveMentionChange)
        // This Single is only built here. andThen subscribes to it after the save completes, so
        // the chat entry it reads reflects the new mention. MessagesChainFunction code 4 turns
        // that entry into the final Completable. A failed save or a failed chat lookup ends the
        // chain with that error.
        val lastMessage = getChatEntry(changeUpdate.chatJid)
        val chain = MessagesChainFunction(this, 4)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(
            completableFromAction.andThen(SingleFlatMapCompletable(lastMessage as Single<Any>, chain as Function<Any, CompletableSource>))
        )
    }

    fun saveChatsHistory(entries: ArrayList<*>): Completable {
        // An empty list does no work but still logs through the debug consumer on subscribe.
        val completable: Completable = if (entries.isEmpty()) {
            CompletableEmpty.INSTANCE
        } else {
            // DispatchingAction code 1 first saves every entry in one action.
            val saveEntries: Completable = CompletableFromAction(DispatchingAction(1, this, entries))
            // chatJids is filled by the collector below while this method runs, before anyone
            // subscribes, and is then read by DispatchingAction code 5. Subscribing to the
            // returned Completable twice reuses the same set and the same per-entry Completables.
            val chatJids = HashSet<Any?>()
            val entryCompletables = ArrayList<Completable>(entries.size)
            // ChatHistoryCompletableCollector visits each entry now, adding its chat jid to
            // chatJids and its Completable to entryCompletables.
            entries.forEach(ChatHistoryCompletableCollector(this, chatJids, entryCompletables))
            // CompletableMergeIterable subscribes to all per-entry Completables at once and fails
            // on the first error, which skips the rest of the chain.
            val merged: Completable = CompletableMergeIterable(entryCompletables)
            val afterMerge = merged.andThen(CompletableFromAction(DispatchingAction(5, this, chatJids)))
            val chatsRefresh = getChatsSingle()
            // Order on subscribe: save all entries, run the per-entry work together, run
            // DispatchingAction code 5 with the collected chat jids, then reload the chat list
            // through getChatsSingle. CompletableFromSingle drops the reloaded value.
            saveEntries.andThen(afterMerge.andThen(CompletableFromSingle(chatsRefresh)))
        }
        return completable.doOnSubscribe(DebugLogConsumer(this, entries, 0))
    }

    override fun insertChat(
        channel: Boolean?,
        jid: String?,
        subType: String?,
        opJid: String?,
        chatSubType: ChatSubType?
    ): CompletableObserveOn {
        // SaveChatAction receives every argument unchanged; createChat comes here with channel set
        // to null.
        val saveChat = SaveChatAction(this, jid, chatSubType, subType, opJid, channel)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(saveChat))
    }

    fun updateChatMarkedUnread(chat: String?, limit: Boolean, updateConversationPreview: Boolean): CompletableObserveOn {
        // ChatFlagsAction code 1 receives the two flags; updateChatMuteStatus uses code 0 of the
        // same action.
        val updateChatMessages = ChatFlagsAction(this, chat, limit, updateConversationPreview, 1)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(updateChatMessages))
    }

    override fun findChatEntry(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 14 loads the entry.
        val getChatEntry = MessagesDbCallable(14, jid, this)
        val singleFromCallable = SingleFromCallable(getChatEntry)
        // UnreadCounterConsumer code 4 runs on subscribe, before the lookup.
        val observeChatsTestedConsumer = UnreadCounterConsumer(4, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFromCallable, observeChatsTestedConsumer))
    }

    override fun getChatByJid(jid: String?): SingleFromCallable<*> {
        // MessagesDbCallable code 15, returned unscheduled.
        val getChatByJid = MessagesDbCallable(15, jid, this)
        return SingleFromCallable(getChatByJid)
    }

    override fun updateMessage(update: MessageUpdateEntry): SingleObserveOn<*> {
        val saveMessageUpdate = Callable<Any> {
            // One update is queued in a fresh batch and executed at once.
            val batchOperation = createBatch()
            // Only rows older than the update's version and not of sub_type 2 are updated.
            val op = ContentProviderOperation.newUpdate(SoftphoneContract.Messages.CONTENT_URI)
                .withSelection(
                    "server_message_id=? AND version<? AND sub_type!=?",
                    DbUtils.arrayToSelectionArgs(update.serverMessageId, update.version, 2)
                )
                .withValue("msg_update_state", 1)
                .withValue("version", update.version)
                .withValue("sub_type", update.subType.ordinal)
            // When the update carries no message, body, format and is_mentioned keep their stored
            // values; markMessageRemoved relies on this by passing null. Example: a stored row at
            // version 3 and an update at version 5 gets version 5 and msg_update_state 1. A stored
            // row already at version 5 is not matched.
            val messageEntry = update.message
            if (messageEntry != null) {
                op.withValue("body", messageEntry.body)
                    .withValue("format", messageEntry.format)
                    .withValue("is_mentioned", messageEntry.isMentioned)
            }
            batchOperation.add(op.build())
            // Emits true when execute returned a non-empty result list, false otherwise.
            !batchOperation.execute().isEmpty()
        }
        // Delivered as a Single<Any> holding that Boolean.
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(saveMessageUpdate) as Single<Any>)
    }

    override fun getChatEntry(jid: String?): SingleFromCallable<*> {
        // MessagesDbCallable code 7, unscheduled. updateMention, observeChat and
        // upsertMessageStatus start their chains from this Single.
        val lastMessage = MessagesDbCallable(7, jid, this)
        return SingleFromCallable(lastMessage)
    }

    fun deleteStatuses(elements: ArrayList<*>): CompletableFromAction {
        // ChatEntriesAction code 6, unscheduled; the list is passed on as is, even when empty.
        val deleteStatuses = ChatEntriesAction(this, elements, 6)
        return CompletableFromAction(deleteStatuses)
    }

    override fun insertEntries(entries: List<*>): CompletableFromAction {
        // ChatEntriesAction code 4, unscheduled.
        val saveEntries = ChatEntriesAction(this, entries, 4)
        return CompletableFromAction(saveEntries)
    }

    fun getChatsSingle(): SingleDoOnSubscribe<*> {
        // ConfigurationFetcher with false and code 2 produces the list; getGlobalChatsSingle uses
        // true.
        val getChatsList = ConfigurationFetcher(this, false, 2)
        val callable = SingleFromCallable(getChatsList)
        // MessagesConsumer code 1 sees the loaded value on success, and code 2 runs on subscribe,
        // before the load. deleteChat, leaveChat and saveChatsHistory append this Single as a
        // refresh and discard its value.
        val single = SingleDoOnSuccess(callable, MessagesConsumer(this, 1))
        val doOnSubscribe = MessagesConsumer(this, 2)
        return SingleDoOnSubscribe(single, doOnSubscribe)
    }

    override fun getParticipants(jid: String?): SingleFromCallable<*> {
        // MessagesDbCallable code 5 for the jid, unscheduled.
        val getParticipantsCount = MessagesDbCallable(5, jid, this)
        return SingleFromCallable(getParticipantsCount)
    }

    override fun getAttachmentLocalPath(jid: String?): Single<*> {
        // A null jid short-circuits to an empty Optional without a query.
        if (jid == null) {
            return Single.just(Optional.empty<Any>())
        }
        // MessagesDbCallable code 1, unscheduled; removeAttachmentLocalPath follows the same
        // pattern with code 2.
        val getChatId = MessagesDbCallable(1, jid, this)
        return SingleFromCallable(getChatId)
    }

    override fun putOutgoingAttachment(uploadRecord: UploadFileRecordEntry): SingleFlatMapCompletable<*> {
        // Looks up the stored record by the chat jid and original URI through ChatReadCallable
        // code 0.
        val saveUploadRecord = getOutgoingAttachment(uploadRecord.chatJid, uploadRecord.originalUri)
        // DbResultMapper code 0 maps the found record before the error handling below.
        val singleMap = SingleMap(saveUploadRecord as Single<Any>, DbResultMapper(0) as Function<Any, Any>)
        // A failed message lookup does not fail the chain. DbResultMapper(1) supplies the
        // value instead.
        val onErrorReturn = SingleOnErrorReturn<Any?>(singleMap, DbResultMapper(1), null)
        // DbChainedFunction code 0 receives the mapped lookup result, or the fallback value,
        // together with the new record, and returns the Completable that stores it. Nothing here
        // is scheduled.
        val saveEntry = DbChainedFunction(0, this, uploadRecord)
        return SingleFlatMapCompletable(onErrorReturn as Single<Any>, saveEntry as Function<Any, CompletableSource>)
    }

    fun deleteParticipant(existJid: Long, jid: String?): CompletableObserveOn {
        // ParticipantAction code 2 for the given id and jid, run on IO.
        val deactivateParticipant = ParticipantAction(this, existJid, jid, 2)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(deactivateParticipant))
    }

    fun addChatParticipant(chatJid: String?, participantJid: String?): CompletableObserveOn {
        // A one-element list, so a single participant goes through addChatMembers like a group of
        // them; a null jid is put in the list as is.
        val participantJids = ArrayList<String?>()
        participantJids.add(participantJid)
        return addChatMembers(chatJid, participantJids)
    }

    override fun prepareChat(chatJid: String?): CompletableObserveOn {
        // ChatDeleteAction code 4 for the chat jid, run on IO.
        val markChatDisplayed = ChatDeleteAction(4, chatJid, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(markChatDisplayed))
    }

    override fun getRecentMessageStatuses(ids: ArrayList<*>): SingleFromCallable<*> {
        // Builds one OR-joined selection per chunk, queries distinct rows, and collects a result
        // for every row whose server_message_id is not null.
        val getMessages = Callable<Any> {
            val result = ArrayList<RecentMessageStatusesResult>()
            // Requests are queried 250 at a time, two selection args each.
            val iterator = PartitionedIterable(ids as List<RecentMessageStatusesRequest>, 250).iterator()
            while (iterator.hasNext()) {
                val selection = StringBuilder()
                val selectionArgs = ArrayList<String>()
                for (request in iterator.next()) {
                    selection.append("OR (jid=? AND server_message_id=?) ")
                    selectionArgs.add(request.jid)
                    selectionArgs.add(request.serverMessageId)
                }
                // Each clause starts with OR, so deleting the first two characters removes the
                // leading one. Two requests give " (jid=? AND server_message_id=?) OR (jid=? AND
                // server_message_id=?) " with four arguments in the same order.
                selection.delete(0, 2)
                // distinct applies to all three projected columns. One message with two different
                // stored statuses therefore yields two results, and the newest status comes first
                // because of the sort.
                val uri = SoftphoneContract.MessageStatus.STATUSES_URI.buildUpon()
                    .appendQueryParameter("distinct", true.toString()).build()
                contentResolver.query(
                    uri, arrayOf("jid", "server_message_id", "message_status"), selection.toString(),
                    DbUtils.listToSelectionArgs(selectionArgs), "status_timestamp DESC"
                )?.use { c ->
                    while (c.moveToNext()) {
                        val messageId = DbUtils.getStringOrNull(c, "server_message_id")
                        // The stored ordinal indexes MessageStatus.values(). A missing value
                        // defaults to ordinal 0, and an ordinal past the last constant throws.
                        val status = MessageStatus.values()[DbUtils.getIntOrDefault(0, c, "message_status")]
                        if (messageId != null) {
                            result.add(RecentMessageStatusesResult(messageId, status))
                        }
                    }
                }
            }
            // Results are appended chunk by chunk, so the timestamp order holds only within a
            // chunk.
            result
        }
        return SingleFromCallable(getMessages)
    }

    fun updateChatSetting(jid: String?, settings: String?): CompletableObserveOn {
        // ChatWriteAction code 0 receives the jid and the settings string.
        val withDraft = ChatWriteAction(this, jid, settings, 0)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(withDraft))
    }

    override fun getUnreadCount(): SingleFromCallable<*> {
        // Query code 7, unscheduled; getTotalUnreadCount counts through countUnreadChats instead.
        val getUnreadChatCount = MessagesQueryCallable(this, 7)
        return SingleFromCallable(getUnreadChatCount)
    }

    override fun getHistoryAffiliations(
        limit: Int,
        fromTimestamp: Long,
        jid: String?,
        includeAttachment: Boolean
    ): SingleDoOnSubscribe<*> {
        // ChatSettingsChangesCallable code 2; getHistorySubjects and getHistoryMessages use codes
        // 1 and 0 with the same arguments.
        val messagesBefore = ChatSettingsChangesCallable(this, includeAttachment, jid, fromTimestamp, limit, 2)
        val singleFromCallable = SingleFromCallable(messagesBefore)
        // MessagesConsumer code 8 runs on subscribe, before the query; no scheduler is applied.
        return SingleDoOnSubscribe(
            singleFromCallable,
            MessagesConsumer(this, 8)
        )
    }

    fun getMessageOptional(jid: String?): SingleJust<*> {
        if (TextUtil.isEmpty(jid)) {
            return Single.just(Optional.empty<Any>()) as SingleJust<*>
        }
        return Single.just(Optional.empty<Any>()) as SingleJust<*>
    }

    override fun clearChatHistory(jid: String?): CompletableObserveOn {
        // Any error from the chat id lookup ends the chain before MessagesChainFunction code 1
        // runs. The lookup is already scheduled, and the whole chain is wrapped again.
        val chatId = getChatIdOrError(jid)
        val onChatId = MessagesChainFunction(this, 1)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(SingleFlatMapCompletable(chatId as Single<Any>, onChatId as Function<Any, CompletableSource>))
    }

    override fun getAllOutgoingAttachments(): Single<List<UploadFileRecordEntry>> {
        // Query code 6; the result is cast unchecked to a list of upload records.
        val getChatJids = MessagesQueryCallable(this, 6)
        return SingleFromCallable(getChatJids) as Single<List<UploadFileRecordEntry>>
    }

    override fun createChat(jid: String?, subType: String?, opJid: String?, chatSubType: ChatSubType?): CompletableObserveOn {
        // Same as insertChat with channel set to null.
        return insertChat(null, jid, subType, opJid, chatSubType)
    }

    override fun addParticipants(jid: String?, participantJids: Collection<*>): CompletableObserveOn {
        // ChatParticipantsUpdateAction code 1; addChatMembers uses code 0 and saveSmsGroup code 2.
        val participants = ChatParticipantsUpdateAction(1, jid, participantJids, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(participants))
    }

    override fun insertSubjectUpdate(subjectUpdate: SubjectUpdateEntry): Completable {
        // The one update goes through the list path of insertSubjectUpdates, including its write,
        // follow-up action and debug logging.
        val subjectUpdates = ArrayList<SubjectUpdateEntry>(1)
        subjectUpdates.add(subjectUpdate)
        return insertSubjectUpdates(subjectUpdates)
    }

    override fun insertAffiliationUpdate(affiliationUpdate: AffiliationUpdateEntry): Completable {
        // The one update goes through the list path of insertAffiliationUpdates, including its
        // debug logging.
        val affiliationUpdates = ArrayList<AffiliationUpdateEntry>(1)
        affiliationUpdates.add(affiliationUpdate)
        return insertAffiliationUpdates(affiliationUpdates)
    }

    override fun getQueuedMessages(): SingleObserveOn<*> {
        // Query code 5, with MessagesConsumer code 5 on subscribe.
        val allChatIds = MessagesQueryCallable(this, 5)
        val singleFromCallable = SingleFromCallable(allChatIds)
        val doOnSubscribe = MessagesConsumer(this, 5)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFromCallable, doOnSubscribe))
    }

    fun getChatIdOrError(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 0, run on IO. clearChatHistory, setChatMembers and
        // saveChatMembers start from this Single; getChatIdSingle uses the same code without a
        // scheduler.
        val getChatIdOrError = MessagesDbCallable(0, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatIdOrError))
    }

    fun getGlobalChatsSingle(): SingleFromCallable<*> {
        // ConfigurationFetcher with true, without the success and subscribe consumers that
        // getChatsSingle adds.
        val getGlobalChats = ConfigurationFetcher(this, true, 2)
        return SingleFromCallable(getGlobalChats)
    }

    override fun getHistorySubjects(
        limit: Int,
        fromTimestamp: Long,
        jid: String?,
        includeAttachment: Boolean
    ): SingleDoOnSubscribe<*> {
        // ChatSettingsChangesCallable code 1, with MessagesConsumer code 7 on subscribe.
        val syncMessagesAfter = ChatSettingsChangesCallable(this, includeAttachment, jid, fromTimestamp, limit, 1)
        val singleFromCallable = SingleFromCallable(syncMessagesAfter)
        return SingleDoOnSubscribe(
            singleFromCallable,
            MessagesConsumer(this, 7)
        )
    }

    override fun getChatJids(): SingleObserveOn<List<String>> {
        // Query code 9, cast unchecked to a list of jids.
        val getUnreadCount = MessagesQueryCallable(this, 9)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getUnreadCount) as Single<List<String>>)
    }

    override fun removeAttachmentLocalPath(jid: String?): Single<*> {
        // A null jid returns an empty Optional without a query.
        if (jid == null) {
            return Single.just(Optional.empty<Any>())
        }
        val getChatId = MessagesDbCallable(2, jid, this)
        return SingleFromCallable(getChatId)
    }

    /**
     * Blocking lookup of a chat settings change row by server message id. With a target
     * participant jid both columns must match; without one, any row with that server id counts.
     * addAffiliationUpdateOperation passes the target jid, and addSubjectUpdateOperation passes
     * null.
     */
    fun findSettingsChangeId(serverMessageId: String?, targetParticipantJid: String?): Long {
        val selectionArgs: Array<String>
        val selection: String
        if (targetParticipantJid == null) {
            selectionArgs = DbUtils.toArgs(serverMessageId)
            selection = "server_message_id=?"
        } else {
            selectionArgs = DbUtils.toArgs(serverMessageId, targetParticipantJid)
            selection = "server_message_id=? AND target_participant_jid=?"
        }
        // -1 stays when the cursor is null or has no row; with several matches the first row
        // returned is used.
        var id = -1L
        contentResolver.query(
            SoftphoneContract.ChatSettingsChange.CONTENT_URI,
            arrayOf("_id"),
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                id = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
        return id
    }

    fun createBatch(): BatchOperation {
        // Each call returns a new batch over this resolver and the provider authority. Operations
        // added to it reach the database through its flushIfNeeded and execute calls.
        return BatchOperation(contentResolver, "com.necam.mobileuc.db")
    }

    override fun getHistoryMessages(
        limit: Int,
        fromTimestamp: Long,
        jid: String?,
        includeAttachment: Boolean
    ): SingleDoOnSubscribe<*> {
        // ChatSettingsChangesCallable code 0, with UnreadCounterConsumer code 2 on subscribe.
        val messagesAround = ChatSettingsChangesCallable(this, includeAttachment, jid, fromTimestamp, limit, 0)
        val singleFromCallable = SingleFromCallable(messagesAround)
        return SingleDoOnSubscribe(singleFromCallable, UnreadCounterConsumer(2, jid, this))
    }

    /**
     * Blocking. The map starts empty and is filled only by ChunkQueryConsumer code 2, called once
     * per chunk of the jids.
     */
    fun mapChatsByJid(chatJids: Collection<*>): HashMap<String, MutableList<String>> {
        val chatIdsMap = HashMap<String, MutableList<String>>()
        // Looks up the chats of 500 group jids at a time.
        chatJids.forEachChunk(500, ChunkQueryConsumer(this, chatIdsMap, 2))
        return chatIdsMap
    }

    override fun getRecentChats(): SingleObserveOn<*> {
        // Query code 3, run on IO.
        val loadChatList = MessagesQueryCallable(this, 3)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(loadChatList))
    }

    override fun addChatMembers(jid: String?, participantJids: Collection<*>): CompletableObserveOn {
        // ChatParticipantsUpdateAction code 0 receives the chat jid and the participant jids.
        val participants = ChatParticipantsUpdateAction(0, jid, participantJids, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(participants))
    }

    /**
     * Blocking. Collects member_jid of every row for the group in cursor order; no rows or a null
     * cursor give an empty list.
     */
    fun getSmsGroupMemberJids(groupJid: String?): LinkedList<String?> {
        val memberJids = LinkedList<String?>()
        contentResolver.query(
            SoftphoneContract.CompanySmsGroupMembers.CONTENT_URI,
            arrayOf("member_jid"),
            "group_jid=?",
            DbUtils.toArgs(groupJid),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    memberJids.add(DbUtils.getString(cursor, "member_jid"))
                } while (cursor.moveToNext())
            }
        }
        return memberJids
    }

    /**
     * Blocking. Reads joined chats, except the user's own jid, that have a last message or a
     * draft. It then adds settings through ChatDataLoader code 1, last messages through
     * MessagesQueryFunction code 0 and participants through ChunkQueryConsumer code 1, each in
     * chunks of 500 ids. The list is built by iterating the HashMap of row ids, so it does not
     * keep the cursor's last_msg_time order.
     */
    fun loadChatEntries(filterBySubType: Boolean): ArrayList<ChatEntry> {
        val userJid = getCurrentUserJid()
        // With filterBySubType true the selection begins "chat_sub_type = 4 AND jid!=? ..."; with
        // false the prefix is empty. countUnreadChats builds the same prefix.
        val subTypeFilter = if (filterBySubType) "chat_sub_type = 4 AND " else ""
        val projection = arrayOf(
            "_id", "jid", "chat_sub_type", "name", "description", "pin_time", "last_msg_type", "last_msg_id",
            "last_msg_time", "draft_text", "last_history_changes_request_time", "last_read_chat_time",
            "unread_count", "last_preload_time", "mention_time", "reactions_tag", "is_hidden"
        )
        val selection = subTypeFilter + "jid!=? AND (last_msg_id>? OR draft_text IS NOT NULL) AND is_joined=1"
        // The second argument makes the test last_msg_id > -1. A chat whose last_msg_id is -1, as
        // updateLastMessage stores for a chat without messages, is listed only if it has a draft.
        val selectionArgs = DbUtils.toArgs(userJid, -1L)
        // Builders are indexed twice: by jid, to attach last messages, and by row id, to load
        // settings and participants and to build the result.
        val buildersByJid = HashMap<Any?, ChatEntry.Builder>()
        val buildersById = HashMap<Long, ChatEntry.Builder>()
        val lastMessageIds = ArrayList<Long>()
        contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            "last_msg_time DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val builder = cursorMapper.toChatBuilder(cursor)
                    if (builder != null) {
                        val id = DbUtils.getLong(cursor, "_id", -1L)
                        // Rows whose _id is missing, read as -1, are skipped entirely, and so are
                        // rows the mapper rejects.
                        if (id >= 0L) {
                            // If two rows share a jid, the later one replaces the earlier in
                            // buildersByJid, while both stay in buildersById.
                            buildersByJid[builder.jid] = builder
                            buildersById[id] = builder
                            val lastMessageId = DbUtils.getLong(cursor, "last_msg_id", -1L)
                            // Only a last message of type 0 is loaded here; a missing type is read
                            // as -1 and skipped. updateLastMessage always writes type 0.
                            if (lastMessageId != -1L && DbUtils.getInt(-1, cursor, "last_msg_type") == 0) {
                                lastMessageIds.add(lastMessageId)
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }
        }
        val settingsLoader = ChatDataLoader(this, buildersById, 1)
        // ChatDataLoader code 1 is given each chunk of row ids together with buildersById.
        buildersById.keys.forEachChunk(500) { settingsLoader.invoke(it) }
        val lastMessages = ArrayList<IDatabaseChatStanza>()
        if (!lastMessageIds.isEmpty()) {
            // Results loaded in more than one chunk are sorted again
            lastMessages.addAll(
                sortIfNeeded(
                    lastMessageIds.mapInChunks(MessagesQueryFunction(this, 0)),
                    lastMessageIds.size > 500,
                    false
                ) as List<IDatabaseChatStanza>
            )
        }
        for (stanza in lastMessages) {
            // Messages whose chat jid has no builder are dropped; if two messages share a chat
            // jid, the later one in the list wins.
            val builder = buildersByJid[stanza.getChatJid()]
            if (builder != null) {
                builder.lastMessage = stanza
            }
        }
        val participantsByChatId = HashMap<Long, MutableList<ChatParticipantEntry>>()
        // ChunkQueryConsumer code 1 fills participantsByChatId for each chunk of 500 chat row ids.
        buildersById.keys.forEachChunk(500, ChunkQueryConsumer(this, participantsByChatId, 1))
        val chats = ArrayList<ChatEntry>()
        for ((key, value) in buildersById) {
            // A chat with no participant rows gets an empty, immutable list.
            val participants = participantsByChatId.getOrDefault(key, Collections.emptyList())
            value.participants = participants
            chats.add(ChatEntry(value))
        }
        return chats
    }

    override fun saveSmsGroup(smsGroup: CompanySmsGroupEntity.Group): CompletableObserveOn {
        // DispatchingAction code 4 stores the group row.
        val saveSmsGroup = DispatchingAction(4, this, smsGroup)
        val completableFromAction: Completable = CompletableFromAction(saveSmsGroup)
        val groupJid = smsGroup.id
        val participantJids = smsGroup.memberJids
        // ChatParticipantsUpdateAction code 2 adds the member jids to the chat named by the group
        // id.
        val addGroupParticipants = ChatParticipantsUpdateAction(2, groupJid, participantJids, this)
        val addParticipants = RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(addGroupParticipants))
        // The members are written only after the group save completes, so a failed save skips
        // them. The inner Completable carries its own scheduling, and the whole chain is wrapped
        // again.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(completableFromAction.andThen(addParticipants))
    }

    fun getCurrentUserJid(): String {
        val storage = globalStorage
        // A missing user jid is returned as an empty string instead of null. loadChatEntries and
        // countUnreadChats use the value to exclude the user's own chat.
        return if (storage.getUserJid() == null) "" else storage.getUserJid()
    }

    override fun getChatDetails(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 11, run on IO.
        val loadChat = MessagesDbCallable(11, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(loadChat))
    }

    override fun getMessage(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 8, with UnreadCounterConsumer code 1 on subscribe.
        val deleteChat = MessagesDbCallable(8, jid, this)
        val singleFromCallable = SingleFromCallable(deleteChat)
        val doOnSubscribe = UnreadCounterConsumer(1, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFromCallable, doOnSubscribe))
    }

    /**
     * Blocking. Returns the _id of the first Messages row with this server message id, or -1 when
     * none is found or the cursor is null.
     */
    fun findMessageId(serverMessageId: String?): Long {
        var id = -1L
        contentResolver.query(
            SoftphoneContract.Messages.CONTENT_URI,
            arrayOf("_id"),
            "server_message_id=?",
            arrayOf(serverMessageId),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                id = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
        return id
    }

    /**
     * Blocking. Returns the Chats row _id for the jid, or -1 when none exists. Several writers
     * here read this id while building operations, so a chat inserted later in the same unexecuted
     * batch is not seen.
     */
    fun getChatRowId(chatJid: String?): Long {
        var id = -1L
        contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI,
            arrayOf("_id"),
            "jid=?",
            arrayOf(chatJid),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                id = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
        return id
    }

    override fun clearAttachmentLocalPaths(): CompletableObserveOn {
        // ClearAttachmentsAction code 0, run on IO; removeAllOutgoingAttachments uses code 1
        // without a scheduler.
        val clearChats = ClearAttachmentsAction(this, 0)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(clearChats))
    }

    override fun deleteChat(jid: String?): CompletableObserveOn {
        // ChatDeleteAction code 2 removes the chat, and only then is the chat list reloaded; a
        // failed delete skips the reload.
        val deleteChat = ChatDeleteAction(2, jid, this)
        val completableFromAction: Completable = CompletableFromAction(deleteChat)
        val andRefresh = getChatsSingle()
        val withUpdate = completableFromAction.andThen(CompletableFromSingle(andRefresh))
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(withUpdate)
    }

    override fun insertReactionsAuthors(reactionAuthors: ReactionsAuthors): Completable {
        // An empty message id means nothing is saved and nothing is reloaded.
        if (reactionAuthors.messageId.isEmpty()) {
            return CompletableEmpty.INSTANCE
        }
        // DispatchingAction code 0 stores the authors.
        val saveReactionAuthors = DispatchingAction(0, this, reactionAuthors)
        val completableFromAction: Completable = CompletableFromAction(saveReactionAuthors)
        val singleton = Collections.singletonList(reactionAuthors.messageId)
        // ChatEntriesAction code 5 then runs with a one-element list holding the message id, only
        // after the save completed. Nothing here is scheduled.
        val withReactionsLoaded = ChatEntriesAction(this, singleton, 5)
        return completableFromAction.andThen(CompletableFromAction(withReactionsLoaded))
    }

    /**
     * Blocking. Matches participant rows of this chat and rows with no chat id. With no sort
     * order, when both kinds exist the first row the provider returns is used. Returns -1 when
     * nothing matches.
     */
    fun findParticipantId(chatId: Long, contactJid: String?): Long {
        var id = -1L
        contentResolver.query(
            SoftphoneContract.ChatParticipants.CONTENT_URI,
            arrayOf("_id"),
            "(chat_id IS NULL OR chat_id=?) AND contact_jid=?",
            arrayOf(chatId.toString(), contactJid),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                id = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
        return id
    }

    override fun observeChat(chatJid: String?): Observable<*> {
        // The initial value is the current chat entry, turned into an Observable by DbResultMapper
        // code 2.
        val lastMessage = getChatEntry(chatJid)
        // A chat that cannot be loaded only has no current marker.
        val lastMessageObservable: Observable<Any> =
            SingleFlatMapObservable(lastMessage as Single<Any>, DbResultMapper(2) as Function<Any, Observable<Any>>)
                .onErrorResumeNext { Observable.empty() }
        // Filters eventSubject by jid with JidMatchPredicate code 1; each matching item becomes an
        // Observable through DbResultMapper code 4.
        val jidFilter = JidMatchPredicate(chatJid, 1)
        val subject = eventSubject
        // concat subscribes to the live stream only after the initial Observable completes, so
        // events emitted during the initial load are not delivered. Nothing here is scheduled.
        return Observable.concat(
            lastMessageObservable,
            ObservableFilter(subject, jidFilter).flatMap(DbResultMapper(4) as Function<Any, Observable<Any>>)
        )
    }

    fun markMessageSendError(chatJid: String?, messageId: String?): SingleObserveOn<*> {
        // SEND_ERROR is the status passed to MessageStatusCallable code 0, together with the
        // message id and chat jid.
        val status = MessageStatus.SEND_ERROR
        val updateStatus = MessageStatusCallable(this, status, messageId, chatJid, 0)
        val singleFromCallable = SingleFromCallable(updateStatus)
        // MessagesConsumer code 9 runs on subscribe.
        val doOnSubscribe = MessagesConsumer(this, 9)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFromCallable, doOnSubscribe))
    }

    /**
     * Uses the cached id when participantIds holds the jid with a value other than -1; otherwise
     * it queries with findParticipantId. Example: with {a: 7}, jid a gives 7 without a query,
     * while a jid missing from the map, or mapped to -1, is looked up.
     */
    fun resolveParticipantId(participantJid: String?, chatId: Long, participantIds: Map<String?, Long>?): Long {
        val participantId: Long = if (participantIds != null && participantIds.containsKey(participantJid)) {
            participantIds.getOrDefault(participantJid, -1L)
        } else {
            -1L
        }
        return if (participantId == -1L) findParticipantId(chatId, participantJid) else participantId
    }

    override fun leaveChat(jid: String?): CompletableObserveOn {
        // deleteChatFlow runs with checkSubType false, then the chat list is reloaded; if the flow
        // fails, the reload is skipped.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(deleteChatFlow(jid, false).andThen(CompletableFromSingle(getChatsSingle())))
    }

    override fun updateChatSubType(chat: String?, subType: ChatSubType?): CompletableObserveOn {
        // DbActionDispatcher code 0 receives the chat jid and sub type.
        val updateChatSubType = DbActionDispatcher(0, this, chat, subType)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(updateChatSubType))
    }

    /**
     * Blocking. Counts rows of the chats-with-settings URI, except the user's own jid, that have
     * unread messages or setting 1 with value 1; the arguments are the user jid, 1 and 1.
     * filterBySubType adds the same chat_sub_type = 4 prefix as loadChatEntries. Returns 0 when
     * the cursor is null or empty.
     */
    fun countUnreadChats(filterBySubType: Boolean): Int {
        val subTypeFilter = if (filterBySubType) "chat_sub_type = 4 AND " else ""
        var count = 0
        contentResolver.query(
            SoftphoneContract.Chats.CONTENT_URI_WITH_SETTINGS,
            arrayOf("count(*)"),
            subTypeFilter + "jid != ? AND (unread_count > 0 OR (setting_id=? AND value = ?))",
            DbUtils.toArgs(getCurrentUserJid(), 1, 1),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                count = DbUtils.getIntByIndex(cursor, 0)
            }
        }
        return count
    }

    fun getChatIdsByJid(): HashMap<String?, Long> {
        // Blocking. Reads every chat row. Rows with an empty jid are skipped, and a repeated jid
        // keeps the later row's id.
        val chatIds = HashMap<String?, Long>()
        contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, arrayOf("_id", "jid"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val jid = DbUtils.getString(cursor, "jid")
                    if (!TextUtil.isEmpty(jid)) {
                        chatIds[jid] = DbUtils.getLong(cursor, "_id", -1L)
                    }
                } while (cursor.moveToNext())
            }
        }
        return chatIds
    }

    override fun saveAttachmentLocalPath(attachmentSlot: String?, localPath: String?): CompletableFromAction {
        // ChatWriteAction code 4 receives the slot and local path; unscheduled.
        val saveDraft = ChatWriteAction(this, attachmentSlot, localPath, 4)
        return CompletableFromAction(saveDraft)
    }

    /**
     * The row id is looked up now, when the operation is built, not when the batch runs. The
     * operation only sets unread_count; the caller adds it to a batch.
     */
    fun buildUnreadCountUpdate(unreadCount: Int, chatJid: String?): ContentProviderOperation.Builder {
        val chatId = getChatRowId(chatJid)
        val builder = ContentProviderOperation.newUpdate(SoftphoneContract.Chats.CONTENT_URI)
        return builder.withSelection("_id=?", DbUtils.toArgs(chatId)).withValue("unread_count", unreadCount)
    }

    override fun getOutgoingAttachments(jid: String?): Single<List<UploadFileRecordEntry>> {
        // MessagesDbCallable code 12, cast unchecked to a list of upload records.
        val getChatRowId = MessagesDbCallable(12, jid, this)
        return SingleFromCallable(getChatRowId) as Single<List<UploadFileRecordEntry>>
    }

    override fun insertAffiliationUpdates(affiliationUpdates: ArrayList<*>): Completable {
        // Empty input writes nothing but still runs the debug consumer. Otherwise
        // ChatEntriesAction code 0 writes all updates in one unscheduled action.
        val completable: Completable = if (affiliationUpdates.isEmpty()) {
            CompletableEmpty.INSTANCE
        } else {
            val saveAffiliationUpdates = ChatEntriesAction(this, affiliationUpdates, 0)
            CompletableFromAction(saveAffiliationUpdates)
        }
        return completable.doOnSubscribe(DebugLogConsumer(this, affiliationUpdates, 0))
    }

    override fun getSmsGroups(): SingleFromCallable<*> {
        // Query code 0, unscheduled.
        val observeChats = MessagesQueryCallable(this, 0)
        return SingleFromCallable(observeChats)
    }

    override fun getPendingMessages(): SingleObserveOn<*> {
        // Query code 8, run on IO.
        val getChatCount = MessagesQueryCallable(this, 8)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatCount))
    }

    /**
     * Queues an insert or update of the settings change row for one affiliation change, keyed by
     * server message id and target jid, with update_type 1; subject changes use 0. A chat id of -1
     * queues nothing. The sender id is written as given.
     */
    fun addAffiliationUpdateOperation(
        operation: BatchOperation,
        entry: AffiliationUpdateEntry,
        chatId: Long,
        senderId: Long
    ) {
        if (chatId == -1L) {
            return
        }
        val serverMessageId = entry.id
        val targetJid = entry.targetJid
        // The existing row is looked up in the database as it is now. An insert for the same key
        // still waiting in an unflushed batch is not found, so a second insert is queued.
        val existingId = findSettingsChangeId(serverMessageId, targetJid)
        val builder: ContentProviderOperation.Builder
        if (existingId == -1L) {
            builder = ContentProviderOperation.newInsert(SoftphoneContract.ChatSettingsChange.CONTENT_URI)
        } else {
            builder = ContentProviderOperation.newUpdate(SoftphoneContract.ChatSettingsChange.CONTENT_URI)
            // An update touches only the found row, and the values below replace every listed
            // column.
            builder.withSelection("_id=?", DbUtils.toArgs(existingId))
        }
        builder.withValue("chat_id", chatId)
        builder.withValue("sender_id", senderId)
        builder.withValue("server_message_id", serverMessageId).withValue("uid", entry.stanzaId)
            .withValue("timestamp", entry.timestamp)
            .withValue("target_participant_jid", targetJid).withValue("updated_value", entry.affiliation.value)
            .withValue("update_type", 1)
        operation.add(builder.build())
        // flushIfNeeded is called after each queued operation; the caller still has to execute the
        // batch at the end.
        operation.flushIfNeeded()
    }

    override fun observeMessages(jid: String?): ObservableFilter<*> {
        // JidMatchPredicate code 0 keeps the updateSubject items for this jid. The result is
        // unscheduled and, like the subject, does not replay.
        val jidFilter = JidMatchPredicate(jid, 0)
        val subject = updateSubject
        return ObservableFilter(subject, jidFilter)
    }

    override fun getChatList(): SingleFromCallable<*> {
        // Query code 10, unscheduled.
        val messages = MessagesQueryCallable(this, 10)
        return SingleFromCallable(messages)
    }

    /**
     * Queues, for one message, a status-timestamp update, then the message insert or update, then
     * an attachment insert and a reply insert when present. messageIds maps server message ids to
     * existing row ids and decides between insert and update. Returns true only when an insert was
     * queued, and false for an update or skipped input; the batch has not run yet.
     */
    fun addMessageOperations(
        operation: BatchOperation,
        entry: MessageEntry,
        messageIds: HashMap<String?, Long>,
        chatId: Long,
        participantId: Long,
        allowSameVersion: Boolean
    ): Boolean {
        val logger = databaseLogger
        logger.debug(
            "[entry:" + logger.mask(entry) + ", chatId:" + chatId + ", participantId:" + participantId + "]",
            null
        )
        // A missing chat or participant id, or an empty sender jid, queues nothing and returns
        // false; so does an empty server message id below.
        if (chatId != -1L && participantId != -1L && !TextUtil.isEmpty(entry.senderJid)) {
            val serverMessageId = entry.serverMessageId
            if (!TextUtil.isEmpty(serverMessageId)) {
                // Ids absent from messageIds are treated as new rows; the database itself is not
                // checked here.
                val existingId = messageIds.getOrDefault(serverMessageId, -1L)
                val uri: Uri = SoftphoneContract.Messages.CONTENT_URI
                val version = entry.version
                val msgDate = entry.timestamp
                val builder: ContentProviderOperation.Builder
                val inserted: Boolean
                if (existingId == -1L) {
                    builder = ContentProviderOperation.newInsert(uri)
                    inserted = true
                } else {
                    // An existing row is only overwritten by a newer or equal date and a higher version
                    val versionCompare = if (allowSameVersion) "<=" else "<"
                    // Example: a stored row with msg_date 100 and version 3, and an entry with
                    // msg_date 100 and version 3. With allowSameVersion false the clause version<3
                    // fails and the row stays; with true, version<=3 matches and the row is
                    // overwritten. An entry with an older date never matches.
                    builder = ContentProviderOperation.newUpdate(uri)
                        .withSelection(
                            "_id=? AND msg_date<=? AND version$versionCompare?",
                            DbUtils.toArgs(existingId, msgDate, version)
                        )
                    inserted = false
                }
                builder.withValue("chat_id", chatId)
                builder.withValue("sender_id", participantId)
                builder.withValue("server_message_id", serverMessageId)
                val uid = entry.uid
                // uid is written only when it is non-empty, so an update keeps a stored uid when
                // the entry has none.
                if (!TextUtils.isEmpty(uid)) {
                    builder.withValue("uid", uid)
                }
                builder.withValue("msg_date", msgDate).withValue("body", entry.body)
                    .withValue("sub_type", entry.subType.ordinal)
                    .withValue("msg_update_state", entry.updateState.ordinal).withValue("version", version)
                    .withValue("format", entry.format).withValue("is_mentioned", entry.isMentioned)
                    .withValue("is_completed", entry.isCompleted)
                // A status row for this chat and message with an older status_timestamp is moved
                // up to the message date; newer status timestamps stay. This operation comes first
                // in the batch.
                operation.add(
                    ContentProviderOperation.newUpdate(SoftphoneContract.MessageStatus.CONTENT_URI)
                        .withSelection(
                            "chat_id=? AND server_message_id=? AND status_timestamp<?",
                            DbUtils.toArgs(chatId, serverMessageId, msgDate)
                        )
                        .withValue("status_timestamp", msgDate).build()
                )
                operation.add(builder.build())
                val attachment: MessageAttachmentObject? = entry.attachment
                // Each call queues a fresh attachment insert keyed by server message id; no
                // existing attachment row is looked up.
                if (attachment != null) {
                    val attachmentBuilder =
                        ContentProviderOperation.newInsert(SoftphoneContract.ChatAttachments.CONTENT_URI)
                    logger.trace("[DataManagerMessages.addAttachmentValues]")
                    attachmentBuilder.withValue("server_message_id", serverMessageId)
                        .withValue("file_name", attachment.fileName)
                        .withValue("attachment_slot_url", attachment.slotUrl).withValue("file_size", attachment.fileSize)
                        .withValue("file_width", attachment.width).withValue("file_height", attachment.height)
                        .withValue("mime_type", attachment.mimeType)
                    operation.add(attachmentBuilder.build())
                    operation.flushIfNeeded()
                }
                val reply: MessageReplyObject? = entry.reply
                // The reply is likewise inserted as a new row. It carries the quoted message's
                // fields and, when the quoted message has an attachment, that attachment's file
                // fields.
                if (reply != null) {
                    val replyBuilder = ContentProviderOperation.newInsert(SoftphoneContract.MessageReplies.CONTENT_URI)
                    logger.trace("[DataManagerMessages.addReplyValues]")
                    replyBuilder.withValue("server_message_id", serverMessageId)
                        .withValue("reply_target_uid", reply.targetUid)
                        .withValue("reply_target_server_message_id", reply.targetServerMessageId)
                        .withValue("reply_body", reply.body)
                        .withValue("reply_sub_type", reply.subType.ordinal).withValue("reply_msg_date", reply.msgDate)
                        .withValue("reply_sender_id", reply.senderId)
                    val replyAttachment: MessageAttachmentObject? = reply.attachment
                    if (replyAttachment != null) {
                        replyBuilder.withValue("reply_file_name", replyAttachment.fileName)
                            .withValue("reply_attachment_slot_url", replyAttachment.slotUrl)
                            .withValue("reply_file_size", replyAttachment.fileSize)
                            .withValue("reply_file_width", replyAttachment.width)
                            .withValue("reply_file_height", replyAttachment.height)
                            .withValue("reply_mime_type", replyAttachment.mimeType)
                    }
                    replyBuilder.withValue("reply_version", reply.version)
                    operation.add(replyBuilder.build())
                    operation.flushIfNeeded()
                }
                // Called again after any attachment or reply flush, so the status and message
                // operations are also covered when there is neither.
                operation.flushIfNeeded()
                return inserted
            }
        }
        return false
    }

    fun deleteChats(jids: Collection<*>): SingleFromCallable<*> {
        // Runs ChatDeleteAction code 2 for each jid, one after another, on the subscribing thread.
        // It emits the number of jids given, not the number of rows removed. An exception from one
        // delete stops the remaining jids and fails the Single.
        val batchOperation = Callable {
            jids.forEach { ChatDeleteAction(2, it as String?, this).run() }
            jids.size
        }
        return SingleFromCallable(batchOperation)
    }

    fun removeParticipant(existJid: Long, jid: String?): CompletableObserveOn {
        // ParticipantAction code 4, run on IO.
        val removeParticipantActive = ParticipantAction(this, existJid, jid, 4)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(removeParticipantActive))
    }

    /**
     * Queues an insert or update of the status row of one message. Only the user's own messages,
     * and any message with DISPLAYED status, are stored. A chat id of -1 or any other case queues
     * nothing.
     */
    fun addMessageStatusOperation(
        operation: BatchOperation,
        entry: MessageStatusEntry,
        chatId: Long,
        checkTimestamp: Boolean
    ) {
        if (chatId != -1L) {
            val isOwn = entry.isOwn
            val status = entry.status
            if (isOwn || status == MessageStatus.DISPLAYED) {
                val uri: Uri = SoftphoneContract.MessageStatus.CONTENT_URI
                val serverMessageId = entry.serverMessageId
                var statusId = -1L
                // The existing status row is found by server message id alone, across all chats,
                // before the batch runs.
                contentResolver.query(
                    uri,
                    arrayOf("_id"),
                    "server_message_id=?",
                    DbUtils.toArgs(serverMessageId),
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        statusId = DbUtils.getLong(cursor, "_id", -1L)
                    }
                }
                val timestamp = entry.timestamp
                val builder: ContentProviderOperation.Builder
                if (statusId == -1L) {
                    builder = ContentProviderOperation.newInsert(uri)
                } else {
                    builder = ContentProviderOperation.newUpdate(uri)
                    val selectionArgs: Array<String>
                    val selection: String
                    if (checkTimestamp) {
                        // The update only applies when the stored ordinal is at most the new one,
                        // or is 0 or 1. With checkTimestamp, the stored timestamp must also be at
                        // or before the new one. Example: stored ordinal 4 and new ordinal 3 leave
                        // the row unchanged, while a stored ordinal 1 is replaced by any status.
                        selectionArgs = DbUtils.toArgs(statusId, status.ordinal, 1, 0, timestamp)
                        selection =
                            "_id=? AND (message_status<=? OR message_status IN (?, ?)) AND status_timestamp<=?"
                    } else {
                        selectionArgs = DbUtils.toArgs(statusId, status.ordinal, 1, 0)
                        selection = "_id=? AND (message_status<=? OR message_status IN (?, ?))"
                    }
                    builder.withSelection(selection, selectionArgs)
                }
                // chat_id, server id, timestamp and ordinal are written for both insert and
                // update.
                builder.withValue("chat_id", chatId)
                builder.withValue("server_message_id", serverMessageId).withValue("status_timestamp", timestamp)
                    .withValue("message_status", status.ordinal)
                operation.add(builder.build())
                operation.flushIfNeeded()
            }
        }
    }

    /**
     * Looks up the chat id with MessagesDbCallable code 0 and replaces it by 0 once found; a
     * failed lookup fails the Single. UnreadCounterConsumer code 0 runs on subscribe, and
     * MessagesConsumer code 0 runs on error. deleteChatFlow starts here. Nothing is scheduled.
     */
    fun getChatIdSingle(jid: String?): SingleDoOnError<*> {
        val getChatId = MessagesDbCallable(0, jid, this)
        val singleFromCallable = SingleFromCallable(getChatId)
        // A chat that is left has nothing unread.
        val onChatId = Function<Any, SingleSource<Any>> { Single.just(0) }
        val singleFlatMap = SingleFlatMap(singleFromCallable as Single<Any>, onChatId as Function<Any, SingleSource<Any>>)
        val singleDoOnSubscribe = SingleDoOnSubscribe(singleFlatMap, UnreadCounterConsumer(0, jid, this))
        return SingleDoOnError(singleDoOnSubscribe, MessagesConsumer(this, 0))
    }

    fun markReactionsChanged(ids: List<*>): SingleFlatMapCompletable<*> {
        // RawContactsCallable code 0 and MessagingDbFunction code 0 both receive the ids.
        // MessagesChainFunction code 0 turns the mapped value into the final Completable.
        // insertReactionUpdates passes its updates list here after its batch runs.
        val fetchIds = RawContactsCallable(0, ids)
        val singleFromCallable = SingleFromCallable(fetchIds)
        val mapIds = MessagingDbFunction(ids, 0)
        val singleMap = SingleMap(singleFromCallable as Single<Any>, mapIds as Function<Any, Any>)
        val onIds = MessagesChainFunction(this, 0)
        return SingleFlatMapCompletable(singleMap as Single<Any>, onIds as Function<Any, CompletableSource>)
    }

    /**
     * Blocking. Returns a map from every distinct chat jid in the stanzas to its Chats row id,
     * inserting a row for each chat that is missing; existing chat rows are left unchanged. When
     * several stanzas share a jid, the last one's sub type is used for the insert. An empty list
     * returns an empty map without a batch.
     */
    fun insertOrUpdateChatsForMessages(stanzas: List<IDatabaseChatStanza>): HashMap<String?, Long> {
        val chatJids = HashSet<String?>()
        val subTypes = HashMap<String?, ChatSubType?>()
        val logger = databaseLogger
        logger.trace("[DataManagerMessages.insertOrUpdateChatsForMessages]")
        for (stanza in stanzas) {
            chatJids.add(stanza.getChatJid())
            subTypes[stanza.getChatJid()] = stanza.getChatSubType()
        }
        val chatIds = HashMap<String?, Long>()
        if (chatJids.size > 0) {
            val operation = createBatch()
            for (chatJid in chatJids) {
                val chatId = getChatRowId(chatJid)
                if (chatId == -1L) {
                    // A missing sub type falls back to REGULAR.
                    var type = subTypes[chatJid]
                    if (type == null) {
                        type = ChatSubType.REGULAR
                    }
                    logger.debug("[chatJid:$chatJid]", null)
                    operation.add(
                        ContentProviderOperation.newInsert(SoftphoneContract.Chats.CONTENT_URI)
                            .withValue("jid", chatJid)
                            .withValue("chat_sub_type", type.ordinal).build()
                    )
                }
                // -1 is stored for chats queued for insert; the second loop replaces it after
                // execute.
                chatIds[chatJid] = chatId
                operation.flushIfNeeded()
            }
            operation.execute()
            // Chats inserted above get their ids only after the batch has run
            for (chatJid in chatIds.keys) {
                val id = chatIds[chatJid]
                if (id != null && id != -1L) {
                    continue
                }
                // A chat that is still not found keeps -1 in the map.
                chatIds[chatJid] = getChatRowId(chatJid)
            }
        }
        return chatIds
    }

    override fun markChatRead(chatId: String?): CompletableObserveOn {
        // ChatDeleteAction code 3 for the chat; markChatReadUntil runs it after updating the
        // timestamp.
        val markChatRead = ChatDeleteAction(3, chatId, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(markChatRead))
    }

    override fun getChatsByJids(ids: ArrayList<*>): SingleObserveOn<*> {
        // ChatDataLoader code 0 fills the map for each chunk of 500 ids, and the map is emitted as
        // is.
        val getMessages = Callable<Any> {
            val map = HashMap<Any?, Any?>()
            val loader = ChatDataLoader(this, map, 0)
            ids.forEachChunk(500) { loader.invoke(it) }
            map
        }
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getMessages) as Single<Any>)
    }

    /**
     * Empty input emits false without touching the database. Otherwise MessagesSaveCallable code 0
     * stores the entries with includeMessages, and MessagesSavedFunction code 0 turns its result
     * into the final value using countAsUnread. DebugLogConsumer code 2 runs on subscribe in both
     * cases. insertMessages, saveMessages and deleteChatsWithParticipants call this without a
     * scheduler.
     */
    fun checkParticipantsExist(
        jids: List<*>,
        includeMessages: Boolean,
        countAsUnread: Boolean
    ): SingleDoOnSubscribe<*> {
        val single: Single<Any>
        if (jids.isEmpty()) {
            single = Single.just(false)
        } else {
            val saveCallable = MessagesSaveCallable(this, jids, includeMessages, 0)
            val singleFromCallable = SingleFromCallable(saveCallable)
            val onSaved = MessagesSavedFunction(this, jids, countAsUnread, 0)
            single = SingleFlatMap(singleFromCallable as Single<Any>, onSaved as Function<Any, SingleSource<Any>>)
        }
        return SingleDoOnSubscribe(single, DebugLogConsumer(this, jids, 2))
    }

    override fun getChatMuteStatus(jid: String?): SingleObserveOn<MuteStatus> {
        // MessagesDbCallable code 3, run on IO and cast unchecked to MuteStatus.
        val getChatUnread = MessagesDbCallable(3, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatUnread) as Single<MuteStatus>)
    }

    override fun updateChatDescription(jid: String?, newTitle: String?): CompletableObserveOn {
        // ChatWriteAction code 2 receives the jid and the new text.
        val withDraft = ChatWriteAction(this, jid, newTitle, 2)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(withDraft))
    }

    /**
     * Queues a participant insert without checking for an existing row and without flushing;
     * insertChatParticipants checks first and flushes afterwards.
     */
    fun addParticipantOperation(operation: BatchOperation, participantJid: String?, chatId: Long, affiliation: Int) {
        val logMessage = "[participantJid:$participantJid, chatId:$chatId]"
        databaseLogger.debug(logMessage, null)
        operation.add(
            ContentProviderOperation.newInsert(SoftphoneContract.ChatParticipants.CONTENT_URI)
                .withValue("chat_id", chatId)
                .withValue("contact_jid", participantJid).withValue("affiliation", affiliation).build()
        )
    }

    override fun getMessageByStanzaId(jid: String?, msgId: String?): SingleObserveOn<*> {
        // ChatReadCallable code 1; getOutgoingAttachment uses code 0 with the same arguments.
        val getMessage = ChatReadCallable(this, jid, msgId, 1)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getMessage))
    }

    override fun setChatMembers(parentJid: String?, participantJids: ArrayList<*>): CompletableObserveOn {
        // Any error from the chat id lookup ends the chain; otherwise ChatParticipantsSyncFunction
        // code 1 builds the Completable. saveChatMembers uses code 0.
        val participantId = getChatIdOrError(parentJid)
        val syncParticipantsCollections = ChatParticipantsSyncFunction(1, parentJid, participantJids, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(
            SingleFlatMapCompletable(participantId as Single<Any>, syncParticipantsCollections as Function<Any, CompletableSource>)
        )
    }

    /**
     * Blocking. participantJids maps a chat row id to a collection of jids. Existing ids are
     * loaded, missing participants are queued for insert, the batch is executed, and the inserted
     * ids are read back. Returns chat id mapped to a jid-to-participant-id map. With
     * markAffiliated, new rows get affiliation 2 and existing ones go to
     * ParticipantAffiliationUpdater; without it, new rows get -1.
     */
    fun insertChatParticipants(
        operation: BatchOperation,
        participantJids: LongSparseArray<*>,
        markAffiliated: Boolean
    ): LongSparseArray<Any> {
        val logMessage = "[chatParticipantJids:$participantJids]"
        databaseLogger.debug(logMessage, null)
        val participantIds = LongSparseArray<Any>()
        // Flattened into (chat id, jid) pairs so ChatDataLoader code 2 can look up existing
        // participants 250 pairs at a time, filling participantIds.
        val pairs = ArrayList<Pair<Long, String>>()
        for (i in 0 until participantJids.size()) {
            val chatId = participantJids.keyAt(i)
            for (jid in participantJids.valueAt(i) as Collection<String>) {
                pairs.add(Pair.create(chatId, jid))
            }
        }
        val participantsLoader = ChatDataLoader(this, participantIds, 2)
        pairs.forEachChunk(250) { participantsLoader.invoke(it) }
        // An empty input skips the batch and returns the empty result.
        if (!participantJids.isEmpty()) {
            val existingIds = ArrayList<Long>()
            for (i in 0 until participantJids.size()) {
                val chatId = participantJids.keyAt(i)
                val ids: MutableMap<String?, Long?>
                // A chat with no existing participant gets an empty map here, so the pass after
                // execute can fill it.
                if (participantIds.containsKey(chatId)) {
                    ids = participantIds.get(chatId) as MutableMap<String?, Long?>
                } else {
                    ids = HashMap()
                    participantIds.put(chatId, ids)
                }
                val jids = participantJids.get(chatId) as Collection<String?>?
                if (jids != null) {
                    for (jid in jids) {
                        // Empty jids are skipped in both passes and never get an id.
                        if (TextUtil.isEmpty(jid)) {
                            continue
                        }
                        val id = ids[jid]
                        // A jid listed twice in one chat's collection queues two inserts, since
                        // ids is only filled after execute. Collections made by
                        // getOrCreateCollection are HashSets and hold no duplicates.
                        if (id == null) {
                            addParticipantOperation(operation, jid, chatId, if (markAffiliated) 2 else -1)
                        } else if (markAffiliated) {
                            existingIds.add(id)
                        }
                        operation.flushIfNeeded()
                    }
                }
            }
            if (markAffiliated) {
                val affiliationUpdater = ParticipantAffiliationUpdater(operation)
                // ParticipantAffiliationUpdater queues updates for already known participants in
                // chunks of 500 ids, on the same batch.
                existingIds.forEachChunk(500) { affiliationUpdater.invoke(it) }
            }
            // Executes every queued insert and update; the new participant ids exist only from
            // here on.
            operation.execute()
            // Participants inserted above get their ids only after the batch has run
            for (i in 0 until participantJids.size()) {
                val chatId = participantJids.keyAt(i)
                val jids = participantJids.get(chatId) as Collection<String?>?
                val ids = participantIds.get(chatId) as MutableMap<String?, Long?>?
                if (jids != null && ids != null) {
                    for (jid in jids) {
                        if (TextUtil.isEmpty(jid) || ids[jid] != null) {
                            continue
                        }
                        // findParticipantId may still return -1, which is then stored.
                        ids[jid] = findParticipantId(chatId, jid)
                    }
                }
            }
        }
        return participantIds
    }

    fun getChatParticipantJids(jid: String?): SingleFromCallable<*> {
        // MessagesDbCallable code 6, unscheduled.
        val getParticipantJids = MessagesDbCallable(6, jid, this)
        return SingleFromCallable(getParticipantJids)
    }

    override fun removeAllOutgoingAttachments(): CompletableFromAction {
        // ClearAttachmentsAction code 1, unscheduled.
        val clearAllChats = ClearAttachmentsAction(this, 1)
        return CompletableFromAction(clearAllChats)
    }

    /**
     * Queues an insert or update of the settings change row for a subject or description change,
     * with update_type 0. A chat or sender id of -1, or a change with neither value, queues
     * nothing.
     */
    fun addSubjectUpdateOperation(operation: BatchOperation, entry: SubjectUpdateEntry, chatId: Long, senderId: Long) {
        if (chatId != -1L && senderId != -1L) {
            val updatedValue = entry.subject
            val additionalValue = entry.description
            if (updatedValue != null || additionalValue != null) {
                val serverMessageId = entry.id
                // Matched by server message id only, as no target participant applies. As in the
                // affiliation path, the lookup reads the database as it is now.
                val existingId = findSettingsChangeId(serverMessageId, null)
                val builder: ContentProviderOperation.Builder
                if (existingId == -1L) {
                    builder = ContentProviderOperation.newInsert(SoftphoneContract.ChatSettingsChange.CONTENT_URI)
                } else {
                    builder = ContentProviderOperation.newUpdate(SoftphoneContract.ChatSettingsChange.CONTENT_URI)
                    builder.withSelection("_id=?", DbUtils.toArgs(existingId))
                }
                // A null subject or description is written as null, so an update clears the stored
                // value of the missing one.
                builder.withValue("chat_id", chatId)
                builder.withValue("sender_id", senderId)
                builder.withValue("server_message_id", serverMessageId).withValue("uid", entry.stanzaId)
                    .withValue("timestamp", entry.timestamp)
                    .withValue("updated_value", updatedValue).withValue("updated_value_additional", additionalValue)
                    .withValue("update_type", 0)
                operation.add(builder.build())
                operation.flushIfNeeded()
            }
        }
    }

    override fun getChatSettings(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 16, run on IO.
        val getChatParticipants = MessagesDbCallable(16, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatParticipants))
    }

    override fun getChat(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 10, run on IO.
        val getChatSubjectSingle = MessagesDbCallable(10, jid, this)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(getChatSubjectSingle))
    }

    /**
     * Blocking. A chat id of -1 returns an empty list without a query; rows the mapper rejects are
     * left out.
     */
    fun getParticipants(chatId: Long): ArrayList<ChatParticipantEntry> {
        val participants = ArrayList<ChatParticipantEntry>()
        if (chatId != -1L) {
            contentResolver.query(
                SoftphoneContract.ChatParticipants.CONTENT_URI,
                arrayOf("_id", "contact_jid", "affiliation"),
                "chat_id=?",
                DbUtils.toArgs(chatId),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val entry = cursorMapper.toParticipantEntry(cursor)
                    if (entry != null) {
                        participants.add(entry)
                    }
                }
            }
        }
        return participants
    }

    fun updateParticipantAffiliation(participantNeedShortRec: Long, jid: String?): CompletableFromAction {
        // ParticipantAction code 3, unscheduled.
        val updateParticipantAffiliation = ParticipantAction(this, participantNeedShortRec, jid, 3)
        return CompletableFromAction(updateParticipantAffiliation)
    }

    /**
     * A chain in which each step starts only after the previous one succeeds: load the chat entry,
     * MessagesChainFunction code 2, MessagingDbFunction code 1 with the status entry,
     * DbChainedFunction code 1, then MessagesChainFunction code 3 for the final Completable.
     * MessagesConsumer code 3 runs on subscribe. Any error ends the chain. Nothing is scheduled.
     */
    override fun upsertMessageStatus(statusEntry: MessageStatusEntry): Completable {
        val lastMessage = getChatEntry(statusEntry.chatJid)
        val onLastMessage = MessagesChainFunction(this, 2)
        val singleFlatMap = SingleFlatMap(lastMessage as Single<Any>, onLastMessage as Function<Any, SingleSource<Any>>)
        val saveEntry = MessagingDbFunction(statusEntry, 1)
        val singleMap = SingleMap(singleFlatMap as Single<Any>, saveEntry as Function<Any, Any>)
        val function = DbChainedFunction(1, this, statusEntry)
        val singleFlatMap2 = SingleFlatMap(singleMap as Single<Any>, function as Function<Any, SingleSource<Any>>)
        val onMessageSaved = MessagesChainFunction(this, 3)
        return SingleFlatMapCompletable(singleFlatMap2 as Single<Any>, onMessageSaved as Function<Any, CompletableSource>).doOnSubscribe(MessagesConsumer(this, 3))
    }

    fun queryMessages(limit: Int, selection: String?, sortOrder: String?, selectionArgs: Array<String>?): ArrayList<MessageEntry> {
        val logMessage = "[selection:$selection, sort:$sortOrder, limit:$limit]"
        databaseLogger.debug(logMessage, null)
        // A positive limit is passed as a limit query parameter; for example, limit 20 appends
        // limit=20 to the details URI. Zero or a negative value reads every matching row.
        val uri: Uri = if (limit > 0) {
            SoftphoneContract.Messages.CONTENT_URI_WITH_DETAILS.buildUpon()
                .appendQueryParameter("limit", limit.toString()).build()
        } else {
            SoftphoneContract.Messages.CONTENT_URI_WITH_DETAILS
        }
        val messages: ArrayList<MessageEntry> = contentResolver.query(
            uri,
            arrayOf(
                "server_message_id", "uid", "msg_date", "body", "sub_type", "msg_update_state", "version",
                "format", "is_mentioned", "contact_jid", "jid", "chat_sub_type", "attachment_slot_url", "file_name",
                "mime_type", "file_size", "file_width", "file_height", "local_path", "reply_target_uid",
                "reply_target_server_message_id", "reply_sender_id", "reply_sub_type", "reply_body",
                "reply_attachment_slot_url", "reply_attachment_local_storage_local_path", "reply_file_size",
                "reply_file_name", "reply_mime_type", "reply_file_width", "reply_file_height", "reply_version"
            ),
            selection,
            selectionArgs,
            sortOrder
        ).use { cursor ->
            val mapper = cursorMapper
            // The user jid is passed to the mapper together with the cursor.
            val userJid = globalStorage.getUserJid()
            val entries = mapper.toMessageEntries(cursor, userJid)
            // Reactions are loaded for the mapped entries in chunks of 500 and appended to each
            // entry's list; entries without reactions keep their list as it was.
            val reactions = loadReactionsByMessage(entries)
            for (entry in entries) {
                val serverMessageId = entry.serverMessageId
                if (reactions.containsKey(serverMessageId)) {
                    entry.reactions.addAll(reactions[serverMessageId] as Collection<ReactionEntry>)
                }
            }
            entries
        }
        return messages
    }

    override fun getAllChats(): SingleObserveOn<*> {
        val loadChats = MessagesQueryCallable(this, 2)
        val singleFromCallable = SingleFromCallable(loadChats)
        val doOnSubscribe = MessagesConsumer(this, 4)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFromCallable, doOnSubscribe))
    }

    override fun saveChatMembers(chatId: String?, affiliations: Collection<*>): CompletableObserveOn {
        val participantId = getChatIdOrError(chatId)
        val addAffiliations = ChatParticipantsSyncFunction(0, chatId, affiliations, this)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(SingleFlatMapCompletable(participantId as Single<Any>, addAffiliations as Function<Any, CompletableSource>))
    }

    fun queryReactions(messageIds: List<*>): ArrayList<ReactionEntry> {
        val uri: Uri = SoftphoneContract.Reactions.CONTENT_URI
        // One placeholder per message id; the arguments come from the same list in the same order.
        val placeholders = DbExtensions.getPlaceholdersBuilder().invoke(messageIds.size) as String
        val cursor = contentResolver.query(
            uri,
            arrayOf("message_id", "reaction_id", "is_current_user_reacted", "counter", "reaction_order"),
            "message_id IN ($placeholders)",
            DbUtils.listToArgs(messageIds),
            null
        )
        val reactions: ArrayList<ReactionEntry>
        // The cursor is closed on both paths. If closing fails after a mapping error, the close
        // error is attached as suppressed and the mapping error is rethrown.
        try {
            reactions = cursorMapper.toReactionEntries(cursor)
        } catch (e: Throwable) {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (closeError: Throwable) {
                    e.addSuppressed(closeError)
                }
            }
            throw e
        }
        cursor!!.close()
        return reactions
    }

    override fun deleteChatMessages(chatId: String?): CompletableFromAction {
        // ChatDeleteAction code 5, unscheduled.
        val deleteMessages = ChatDeleteAction(5, chatId, this)
        return CompletableFromAction(deleteMessages)
    }

    fun deleteChatsWithParticipants(jids: List<*>): SingleDoOnSubscribe<*> {
        // Same path as saveMessages with countAsUnread false.
        return checkParticipantsExist(jids, false, false)
    }

    /**
     * Blocking. Queries reactions for 500 messages at a time and groups them by message id,
     * keeping the order the queries return them in.
     */
    fun loadReactionsByMessage(messages: ArrayList<MessageEntry>): HashMap<String?, MutableList<ReactionEntry>> {
        val partitions = PartitionedIterable(messages, 500)
        val reactionsByMessage = HashMap<String?, MutableList<ReactionEntry>>()
        val iterator = partitions.iterator()
        while (iterator.hasNext()) {
            val chunk = iterator.next() as List<MessageEntry>
            val messageIds = ArrayList<String?>(chunk.size)
            for (entry in chunk) {
                messageIds.add(entry.serverMessageId)
            }
            for (reaction in queryReactions(messageIds)) {
                val reactions = reactionsByMessage[reaction.messageId]
                if (reactions == null) {
                    val newReactions = ArrayList<ReactionEntry>()
                    newReactions.add(reaction)
                    reactionsByMessage[reaction.messageId] = newReactions
                    continue
                }
                reactions.add(reaction)
            }
        }
        return reactionsByMessage
    }

    fun activateParticipant(existJid: Long, jid: String?): CompletableObserveOn {
        // ParticipantAction code 0, run on IO.
        val activateParticipant = ParticipantAction(this, existJid, jid, 0)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(activateParticipant))
    }

    fun getChatDraft(chatId: Long): SingleObserveOn<*> {
        // Resolves the chat jid from the row id. An unknown id fails the Single with
        // ChatNotFoundException before MessagesChainFunction code 7 runs. UnreadCounterConsumer
        // code 4 receives the row id as a string on subscribe.
        val getChatDraft = Callable {
            var chatJid: String? = null
            contentResolver.query(SoftphoneContract.Chats.CONTENT_URI, arrayOf("jid"), "_id=?", DbUtils.toArgs(chatId), null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    chatJid = DbUtils.getString(cursor, "jid")
                }
            }
            chatJid ?: throw ChatNotFoundException("Chat [id:$chatId] not found")
        }
        val singleFromCallable = SingleFromCallable(getChatDraft)
        val onChat = MessagesChainFunction(this, 7)
        val singleFlatMap = SingleFlatMap(singleFromCallable as Single<Any>, onChat as Function<Any, SingleSource<Any>>)
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleDoOnSubscribe(singleFlatMap, UnreadCounterConsumer(4, chatId.toString(), this)) as Single<Any>)
    }

    /**
     * Blocking. Stores the chat's newest message by msg_date as its last message with type 0, or
     * -1 when the chat has no messages. A null jid is logged and nothing changes.
     */
    fun updateLastMessage(chatJid: String?) {
        val logger = databaseLogger
        if (chatJid == null) {
            logger.error("[chatJid: null!", null)
            return
        }
        logger.debug("[chatJid:$chatJid]", null)
        val chatId = getChatRowId(chatJid)
        // The limit parameter restricts the query to the first row of the descending date order.
        val uri = SoftphoneContract.Messages.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build()
        var lastMessageId = -1L
        contentResolver.query(uri, arrayOf("_id"), "chat_id=?", DbUtils.toArgs(chatId), "msg_date DESC")?.use { cursor ->
            if (cursor.moveToFirst()) {
                lastMessageId = DbUtils.getLong(cursor, "_id", -1L)
            }
        }
        val values = ContentValues()
        values.put("last_msg_type", 0)
        values.put("last_msg_id", lastMessageId)
        contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "_id=?", DbUtils.toArgs(chatId))
    }

    override fun observeChats(): PublishSubject<Any> {
        // Returns the subject itself, unfiltered and without a scheduler.
        return updateSubject
    }

    override fun removeChatAttachment(jid: String?, value: String?): CompletableFromAction {
        // ChatWriteAction code 3 receives the jid and value; unscheduled.
        val updateValue = ChatWriteAction(this, jid, value, 3)
        return CompletableFromAction(updateValue)
    }

    /**
     * Blocking. Builds and executes a one-operation batch at once; the chat row id is read while
     * building.
     */
    fun updateUnreadCount(unreadCount: Int, chatJid: String?) {
        val operation = createBatch()
        operation.add(buildUnreadCountUpdate(unreadCount, chatJid).build())
        operation.execute()
    }

    override fun getOutgoingAttachment(jid: String?, msgId: String?): Single<UploadFileRecordEntry> {
        // ChatReadCallable code 0, cast unchecked; putOutgoingAttachment reads existing records
        // through this.
        val getMessage = ChatReadCallable(this, jid, msgId, 0)
        return SingleFromCallable(getMessage) as Single<UploadFileRecordEntry>
    }

    override fun updateChatMuteStatus(jid: String?, applySort: Boolean, checkExistence: Boolean): CompletableObserveOn {
        // ChatFlagsAction code 0 receives both flags.
        val updateChatValues = ChatFlagsAction(this, jid, applySort, checkExistence, 0)
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(CompletableFromAction(updateChatValues))
    }

    fun deleteChatFlow(jid: String?, checkSubType: Boolean): Completable {
        // The chat id lookup comes first; if it fails, nothing is deleted.
        val chatIdSingle = getChatIdSingle(jid)
        // UnreadCounterConsumer code 3 runs after the lookup succeeds.
        val singleDoOnSuccess = SingleDoOnSuccess(chatIdSingle, UnreadCounterConsumer(3, jid, this))
        // The chat's rows go once its unread count is reset.
        val deleteFunction = Function<Any, CompletableSource> { CompletableFromAction(ChatDeleteAction(2, jid, this)) }
        // ConditionalActionTransformer receives checkSubType and the jid and wraps the delete
        // Completable; leaveChat passes false.
        return SingleFlatMapCompletable(singleDoOnSuccess as Single<Any>, deleteFunction as Function<Any, CompletableSource>)
            .compose(ConditionalActionTransformer(this, checkSubType, jid))
    }

    override fun getChatMuteStatuses(jids: Collection<String>): Single<Map<String, MuteStatus>> {
        // Chats that are neither muted nor waiting for a sync have no row, so they stay out of the
        // map.
        return getMutedOrNotSyncedMuteStatuses().map { statuses -> statuses.filterKeys(jids::contains) }
    }

    override fun hideChat(jid: String?): CompletableObserveOn {
        // Sets is_hidden to 1 for the chat with this jid. loadChatEntries reads is_hidden into its
        // projection but does not filter on it.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            val values = ContentValues()
            values.put("is_hidden", 1)
            contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "jid=?", DbUtils.toArgs(jid))
        })
    }

    override fun setChatPinTimestamp(timestamp: Long, jid: String?): CompletableObserveOn {
        // Stores the timestamp as pin_time for the chat with this jid.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            val values = ContentValues()
            values.put("pin_time", timestamp)
            contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "jid=?", DbUtils.toArgs(jid))
        })
    }

    override fun updateChat(jid: String?, title: String?, description: String?, chatSubType: ChatSubType?): CompletableObserveOn {
        return createChat(jid, title, description, chatSubType)
    }

    override fun updateChatSubject(jid: String?, subject: String?): CompletableObserveOn {
        return updateChatName(jid, subject)
    }

    override fun deleteChatMembers(jid: String?, memberJids: List<*>): Completable {
        return Completable.concat(memberJids.map { updateChatSetting(jid, it as String?) })
    }

    override fun getLastMessage(jid: String?): SingleObserveOn<*> {
        // MessagesDbCallable code 9, run on IO.
        return RxExtensions.subscribeOnIoObserveOnMainSingle(SingleFromCallable(MessagesDbCallable(9, jid, this)))
    }

    override fun loadChat(jid: String?): Single<*> {
        // Unwraps the Optional after delivery; an empty Optional fails the Single with
        // NoSuchElementException.
        return getLastMessage(jid).map { (it as Optional<*>).orElseThrow() }
    }

    override fun getChatMember(jid: String?, memberJid: String?): SingleObserveOn<*> {
        // The member is marked as gone (affiliation -1), and the count of rows changed is emitted.
        return RxExtensions.subscribeOnIoObserveOnMainSingle(Single.fromCallable {
            val values = ContentValues()
            values.put("affiliation", -1)
            contentResolver.update(
                SoftphoneContract.ChatParticipants.CONTENT_URI,
                values,
                "chat_id=? AND contact_jid=?",
                DbUtils.toArgs(getChatRowId(jid), memberJid)
            )
        })
    }

    override fun getTotalUnreadCount(): SingleObserveOn<*> {
        // Counts without the sub type filter.
        return RxExtensions.subscribeOnIoObserveOnMainSingle(Single.fromCallable { countUnreadChats(false) })
    }

    override fun getChatMessages(jid: String?): SingleObserveOn<*> {
        return RxExtensions.subscribeOnIoObserveOnMainSingle(Single.fromCallable {
            // Every message of the chat, newest first, with reactions attached; limit 0 means no
            // limit.
            queryMessages(0, "jid=?", "msg_date DESC", DbUtils.toArgs(jid))
        })
    }

    override fun getRecentMessageStatus(jid: String?): SingleObserveOn<*> {
        return getChatMessages(jid)
    }

    override fun getMessagesSince(timestamp: Long?): SingleObserveOn<*> {
        return RxExtensions.subscribeOnIoObserveOnMainSingle(Single.fromCallable {
            // Messages dated at or after the timestamp whose server id has a status row with
            // NOT_SENT, oldest first. The subquery and the a. alias refer to the query behind
            // CONTENT_URI_WITH_DETAILS.
            queryMessages(0, "msg_date>=? AND a.server_message_id IN (SELECT server_message_id FROM message_statuses WHERE message_status=?)", "msg_date ASC", DbUtils.toArgs(timestamp, MessageStatus.NOT_SENT.ordinal))
        })
    }

    override fun getChatMessagesCount(jid: String?): SingleObserveOn<*> {
        // The chat row id is looked up inside the callable, on the IO thread. The count is 0 when
        // the cursor is null or empty.
        return RxExtensions.subscribeOnIoObserveOnMainSingle(Single.fromCallable {
            var count = 0
            contentResolver.query(
                SoftphoneContract.Messages.CONTENT_URI,
                arrayOf("count(*)"),
                "chat_id=?",
                DbUtils.toArgs(getChatRowId(jid)),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    count = DbUtils.getIntByIndex(cursor, 0)
                }
            }
            count
        })
    }

    override fun deleteMessagesBefore(timestamp: Long, jid: String?): CompletableObserveOn {
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            // Deletes messages strictly older than the timestamp, then recomputes the chat's last
            // message, which may have been among the deleted rows.
            contentResolver.delete(
                SoftphoneContract.Messages.CONTENT_URI,
                "chat_id=? AND msg_date<?",
                DbUtils.toArgs(getChatRowId(jid), timestamp)
            )
            updateLastMessage(jid)
        })
    }

    override fun clearChat(timestamp: Long, jid: String?): CompletableObserveOn {
        // Same as deleteMessagesBefore.
        return deleteMessagesBefore(timestamp, jid)
    }

    override fun prepareMessagesSince(timestamp: Long): CompletableFromAction {
        // DbSettingsAction code 0 with the timestamp, unscheduled.
        return CompletableFromAction(DbSettingsAction(this, 0, timestamp))
    }

    override fun updateHistorySyncTime(timestamp: Long, jid: String?): CompletableObserveOn {
        // Stores the timestamp as last_history_changes_request_time for the chat.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            val values = ContentValues()
            values.put("last_history_changes_request_time", timestamp)
            contentResolver.update(SoftphoneContract.Chats.CONTENT_URI, values, "jid=?", DbUtils.toArgs(jid))
        })
    }

    override fun updateChatReadTime(timestamp: Long, jid: String?): CompletableObserveOn {
        return updateChatTimestamp(jid, timestamp)
    }

    override fun markChatReadUntil(timestamp: Long, jid: String?): Completable {
        // The timestamp update completes before markChatRead starts; if it fails, the chat is not
        // marked read.
        return updateChatTimestamp(jid, timestamp).andThen(markChatRead(jid))
    }

    override fun saveDraft(jid: String?, text: String?): CompletableObserveOn {
        // The draft timestamp is the current wall-clock time, and a null jid becomes an empty
        // string.
        return saveDraft(ChatMessageDraftEntry(System.currentTimeMillis(), jid ?: "", text, null))
    }

    override fun saveMessages(entries: List<*>, countAsUnread: Boolean): SingleDoOnSubscribe<*> {
        // Same path as insertMessages with includeMessages false.
        return checkParticipantsExist(entries, false, countAsUnread)
    }

    override fun markMessageRemoved(version: Long, messageId: String?): SingleObserveOn<*> {
        // A null message means only sub type, version and update state change, while body, format
        // and mention stay as stored. A null message id becomes an empty string.
        return updateMessage(MessageUpdateEntry(messageId ?: "", version, MessageDbSubType.REMOVED, null))
    }

    override fun insertSmsGroups(groups: List<*>): Completable {
        // concat saves the groups one at a time in list order; a failure stops the remaining
        // groups.
        return Completable.concat(groups.map { saveSmsGroup(it as CompanySmsGroupEntity.Group) })
    }

    override fun saveSmsGroups(groups: List<*>): Completable {
        return insertSmsGroups(groups)
    }

    override fun deleteMessages(ids: List<*>): CompletableObserveOn {
        // For every 500 ids, reads the matching messages to learn their chat jids, then deletes
        // them. Afterwards each affected chat's last message is recomputed once.
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            val chatJids = HashSet<String>()
            ids.forEachChunk(500) { chunk ->
                val selection = "server_message_id IN (" + DbExtensions.getPlaceholdersBuilder().invoke(chunk.size) + ")"
                // The read uses the same selection and arguments as the delete below, so exactly
                // the rows about to go are inspected.
                for (entry in queryMessages(0, selection, null, DbUtils.listToArgs(chunk))) {
                    chatJids.add(entry.chatJid)
                }
                contentResolver.delete(SoftphoneContract.Messages.CONTENT_URI, selection, DbUtils.listToArgs(chunk))
            }
            chatJids.forEach(::updateLastMessage)
        })
    }

    override fun insertReactionUpdates(updates: List<*>): Completable {
        return RxExtensions.subscribeOnIoObserveOnMainCompletable(Completable.fromAction {
            // The server's counts replace the message's stored reactions.
            val batch = createBatch()
            for (update in updates as List<MessageReactionUpdate>) {
                batch.add(
                    ContentProviderOperation.newDelete(SoftphoneContract.Reactions.CONTENT_URI)
                        .withSelection("message_id=?", DbUtils.toArgs(update.messageId)).build()
                )
                // reaction_order follows the list index: the first reaction gets 0, the second 1,
                // and so on.
                update.reactions.forEachIndexed { order, reaction ->
                    batch.add(
                        ContentProviderOperation.newInsert(SoftphoneContract.Reactions.CONTENT_URI)
                            .withValue("message_id", update.messageId)
                            .withValue("reaction_id", reaction.emoji)
                            .withValue("counter", reaction.count)
                            .withValue("reaction_order", order)
                            .withValue("is_current_user_reacted", DbUtils.toDbValue(reaction.isCurrentUserReacted))
                            .build()
                    )
                }
                batch.flushIfNeeded()
            }
            // markReactionsChanged runs only after this batch completes, and receives the same
            // updates list.
            batch.execute()
        }).andThen(markReactionsChanged(updates))
    }

    companion object {
        @JvmStatic
        fun sortIfNeeded(list: List<*>, sort: Boolean, descending: Boolean): List<*> {
            if (sort) {
                val comparator = if (descending) {
                    Comparator.reverseOrder<Comparable<Any>>()
                } else {
                    Comparator.naturalOrder<Comparable<Any>>()
                }
                return (list as List<Comparable<Any>>).stream().sorted(comparator).collect(Collectors.toList())
            }
            return ArrayList(list)
        }

        @JvmStatic
        fun getOrCreateCollection(key: Long, array: LongSparseArray<Any>): MutableCollection<Any>? {
            if (key == -1L) {
                return null
            }
            var collection = array.get(key) as MutableCollection<Any>?
            if (collection == null) {
                collection = HashSet()
                array.put(key, collection)
            }
            return collection
        }

        @JvmStatic
        fun addCompanySmsGroup(group: CompanySmsGroupEntity.Group, batchOperation: BatchOperation) {
            val operation = ContentProviderOperation.newInsert(SoftphoneContract.CompanySmsGroup.CONTENT_URI)
                .withValue("id", group.id)
                .withValue("name", group.name)
                .withValue("phone", group.phone)
                .build()
            batchOperation.add(operation)
        }
    }
}
