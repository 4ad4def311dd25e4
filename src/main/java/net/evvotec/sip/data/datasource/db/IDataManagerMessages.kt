/*
 * Declares the chat, message, attachment, mute and SMS-group operations as RxJava sources. Writes
 * come back as Completable, reads as Single, and observeChat, observeMessages and observeChats as
 * Observable. Many reads expose a concrete operator class (SingleObserveOn, SingleFromCallable,
 * SingleDoOnSubscribe) together with a wildcard element type, so callers must cast the emitted
 * value. An implementation also cannot return a plain Single for those methods without changing
 * this interface. Many jid parameters are nullable, so implementations have to accept a null chat
 * jid.
 */
package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.MessageUpdateEntry
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors

/** The chat and message store as the repositories use it (DataManagerMessages). */
interface IDataManagerMessages {
    /** The directory avatar id of the contact with this jid; empty when none is known. */
    fun loadAvatarId(jid: String): Single<java.util.Optional<String>>

    /**
     * Outgoing attachment records are read per chat jid here, per jid and message id by
     * getOutgoingAttachment, and across all chats by getAllOutgoingAttachments.
     */
    fun getOutgoingAttachments(jid: String?): Single<List<UploadFileRecordEntry>>

    fun putOutgoingAttachment(uploadRecord: UploadFileRecordEntry): Completable

    fun removeChatAttachment(jid: String?, value: String?): Completable

    fun getAllOutgoingAttachments(): Single<List<UploadFileRecordEntry>>

    fun removeAllOutgoingAttachments(): Completable

    fun getOutgoingAttachment(jid: String?, msgId: String?): Single<UploadFileRecordEntry>

    /** Stores where the file of an attachment slot was saved (attachments_local_storage). */
    fun saveAttachmentLocalPath(attachmentSlot: String?, localPath: String?): Completable

    /** The stored local path of an attachment slot as an Optional. */
    fun getAttachmentLocalPath(attachmentSlot: String?): Single<*>

    /** Forgets the stored local path of an attachment slot; emits it as an Optional. */
    fun removeAttachmentLocalPath(jid: String?): Single<*>

    /** Forgets every stored local path of attachments. */
    fun clearAttachmentLocalPaths(): Completable

    fun getChatMuteStatus(jid: String?): Single<MuteStatus>

    fun getMutedOrNotSyncedMuteStatuses(): Single<Map<String, MuteStatus>>

    fun getChatMuteStatuses(jids: Collection<String>): Single<Map<String, MuteStatus>>

    fun getChatJids(): Single<List<String>>

    fun updateChatMuteStatus(jid: String?, isMuted: Boolean, isSynced: Boolean): Completable

    /**
     * Takes the timestamp before the jid, as do deleteMessagesBefore, updateHistorySyncTime,
     * markChatReadUntil, updateChatReadTime and clearChat. updateChatTimestamp takes them the
     * other way round. Because the types differ (Long versus String?), a swapped call fails to
     * compile instead of writing wrong data.
     */
    fun setChatPinTimestamp(timestamp: Long, jid: String?): Completable

    /**
     * SingleObserveOn means the result is delivered through observeOn. The subscriber therefore
     * runs on the scheduler the implementation picked, not on the subscribing thread. The same
     * holds for every SingleObserveOn read below.
     */
    fun getChat(jid: String?): SingleObserveOn<*>

    fun getMessage(messageId: String?): SingleObserveOn<*>

    fun updateChatTimestamp(jid: String?, timestamp: Long?): Completable

    fun getChatSettings(jid: String?): Single<*>

    fun insertEntries(entries: List<*>): Completable

    fun updateChatSubType(chat: String?, subType: ChatSubType?): Completable

    fun insertSubjectUpdate(subjectUpdate: SubjectUpdateEntry): Completable

    fun insertReaction(reaction: MessageReaction): Completable

    /** The stored reactions (ReactionEntry) of one message. */
    fun getReactions(messageId: String): SingleFromCallable<*>

    fun getAllChats(): SingleObserveOn<*>

    fun findChatEntry(jid: String?): SingleObserveOn<*>

    fun deleteChatMembers(jid: String?, memberJids: List<*>): Completable

    fun getUnreadCount(): Single<*>

    fun updateChat(jid: String?, title: String?, description: String?, chatSubType: ChatSubType?): Completable

    fun saveChatMembers(jid: String?, members: Collection<*>): Completable

    fun updateChatName(jid: String?, name: String?): Completable

    fun insertReactionUpdates(updates: List<*>): Completable

    fun getPendingMessages(): Single<*>

    /**
     * setChatMembers, getChatsByJids, insertAffiliationUpdates, insertSubjectUpdates and
     * getRecentMessageStatuses require an ArrayList rather than any List. Callers holding another
     * List type must copy it into an ArrayList first.
     */
    fun setChatMembers(jid: String?, members: ArrayList<*>): Completable

    fun updateChatSubject(jid: String?, subject: String?): Completable

    fun updateChatDescription(jid: String?, description: String?): Completable

    fun markChatRead(jid: String?): Completable

    /**
     * SingleFromCallable runs its callable on each subscription, so subscribing twice runs the
     * read twice.
     */
    fun getChatEntries(): SingleFromCallable<*>

    fun getUnreadChats(): Single<*>

    fun getLastMessage(jid: String?): SingleObserveOn<*>

    fun getChatList(): SingleFromCallable<*>

    fun getRecentChats(): SingleObserveOn<*>

    /**
     * SingleDoOnSubscribe runs a side action when subscribed, before the result arrives. The four
     * history reads take the same limit, timestamp, jid and before arguments, so one paging
     * position can be passed to all of them.
     */
    fun getHistoryMessages(limit: Int, timestamp: Long, jid: String?, before: Boolean): SingleDoOnSubscribe<*>

    fun getHistoryAffiliations(limit: Int, timestamp: Long, jid: String?, before: Boolean): SingleDoOnSubscribe<*>

    fun getHistorySubjects(limit: Int, timestamp: Long, jid: String?, before: Boolean): SingleDoOnSubscribe<*>

    fun getHistoryStatuses(limit: Int, timestamp: Long, jid: String?, before: Boolean): SingleDoOnSubscribe<*>

    fun getParticipants(jid: String?): SingleFromCallable<*>

    fun getChatDetails(jid: String?): SingleObserveOn<*>

    fun deleteMessagesBefore(timestamp: Long, jid: String?): Completable

    fun deleteMessages(ids: List<*>): Completable

    fun deleteChat(jid: String?): Completable

    /**
     * observeChat and observeMessages can emit many values over one subscription, whereas each
     * Single read emits once.
     */
    fun observeChat(jid: String?): Observable<*>

    fun getChatMember(jid: String?, memberJid: String?): SingleObserveOn<*>

    fun clearChatHistory(jid: String?): Completable

    fun insertReactionsAuthors(reactionAuthors: ReactionsAuthors): Completable

    fun getChatsByJids(jids: ArrayList<*>): Single<*>

    /**
     * insertMessages and saveMessages take the same parameters, including the countAsUnread flag,
     * and both return a Single.
     */
    fun insertMessages(entries: List<*>, countAsUnread: Boolean): Single<*>

    fun insertAffiliationUpdates(affiliationUpdates: ArrayList<*>): Completable

    fun insertSubjectUpdates(subjectUpdates: ArrayList<*>): Completable

    fun insertMessageStatuses(statuses: List<*>): Completable

    fun updateHistorySyncTime(timestamp: Long, jid: String?): Completable

    fun saveDraft(jid: String?, text: String?): Completable

    fun updateMessageStatus(entry: MessageStatusEntry): Completable

    fun upsertMessageStatus(entry: MessageStatusEntry): Completable

    fun getTotalUnreadCount(): Single<*>

    fun observeMessages(jid: String?): Observable<*>

    fun getChatMessagesCount(jid: String?): Single<*>

    fun deleteChatMessages(jid: String?): Completable

    fun insertAffiliationUpdate(affiliationUpdate: AffiliationUpdateEntry): Completable

    fun getChatEntry(jid: String?): Single<*>

    fun getRecentMessageStatus(jid: String?): Single<*>

    fun getMessageByStanzaId(jid: String?, stanzaId: String?): SingleObserveOn<*>

    fun getSmsGroups(): Single<*>

    fun getChatByJid(jid: String?): SingleFromCallable<*>

    fun getRecentMessageStatuses(requests: ArrayList<*>): SingleFromCallable<*>

    fun findLatestMessage(jid: String?): SingleObserveOn<*>

    fun leaveChat(jid: String?): Completable

    fun markChatReadUntil(timestamp: Long, jid: String?): Completable

    fun insertSmsGroups(groups: List<*>): Completable

    fun saveSmsGroups(groups: List<*>): Completable

    fun saveSmsGroup(smsGroup: CompanySmsGroupEntity.Group): Completable

    fun getQueuedMessages(): SingleObserveOn<*>

    /**
     * insertChat takes an extra nullable channel flag ahead of the fields that createChat takes.
     */
    fun insertChat(channel: Boolean?, jid: String?, title: String?, description: String?, chatSubType: ChatSubType?): Completable

    fun createChat(jid: String?, title: String?, description: String?, chatSubType: ChatSubType?): Completable

    fun addChatMembers(jid: String?, participantJids: Collection<*>): Completable

    fun addParticipants(jid: String?, participantJids: Collection<*>): Completable

    fun updateChatReadTime(timestamp: Long, jid: String?): Completable

    /**
     * Returns a Single rather than a Completable, so callers receive a value from the removal.
     */
    fun markMessageRemoved(version: Long, messageId: String?): Single<*>

    fun updateMessage(update: MessageUpdateEntry): SingleObserveOn<*>

    fun observeChats(): Observable<*>

    fun updateMention(changeUpdate: MentionChangeUpdate): Completable

    fun clearChat(timestamp: Long, jid: String?): Completable

    fun prepareMessagesSince(timestamp: Long): Completable

    /** The messages from [timestamp] on still waiting to be sent (a NOT_SENT status row): what the resend sends again. */
    fun getMessagesSince(timestamp: Long?): Single<*>

    fun getChatMessages(jid: String?): Single<*>

    fun saveMessages(entries: List<*>, countAsUnread: Boolean): Single<*>

    fun loadChat(jid: String?): Single<*>

    /** Marks the chat hidden (chats.is_hidden). */
    fun hideChat(jid: String?): Completable

    /** Runs once a new group chat's row and members are saved. */
    fun prepareChat(jid: String?): Completable
}
