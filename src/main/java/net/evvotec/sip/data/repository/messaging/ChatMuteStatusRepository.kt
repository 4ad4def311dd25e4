/*
 * Stores per-chat mute statuses in the database and keeps an in-memory map of statuses not yet
 * written, plus a subject that announces changes. muteChat and unmuteChat write first, then drop
 * the pending entry and emit. setMuteStatus and muteChats go through flushMuteStatuses, which
 * records and emits first and then writes only chats the database already holds. Single-chat reads
 * prefer a pending entry over the stored one. Every access to the pending map is made under a lock
 * on that map.
 */
package net.evvotec.sip.data.repository.messaging

import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.utils.extensions.toRxJava1CompletableValue
import net.evvotec.sip.utils.extensions.toRxJava1Single
import rx.Completable
import rx.Observable
import rx.Single
import rx.internal.operators.CompletableOnSubscribeMergeIterable
import rx.subjects.PublishSubject

class ChatMuteStatusRepository(private val dataManager: IDataManagerMessages) :
    IChatMuteStatusRepository {

    /**
     * Has no replay, so subscribers see only changes emitted after they subscribe.
     */
    private val muteStatusSubject = PublishSubject.create<ChatMuteStatus>()

    val muteStatusChanges: Observable<ChatMuteStatus> =
        muteStatusSubject.asObservable()

    /** Each change as a one-entry map from the chat's jid to its new status. */
    override fun observeMuteStatuses(): Observable<Map<String, MuteStatus>> =
        muteStatusChanges.map { mapOf(it.jid to it.status) }

    /**
     * Same stream as observeMuteStatuses, reduced to whether each chat is muted.
     */
    override fun observeChanges(): Observable<Pair<String, Boolean>> =
        muteStatusChanges.map { it.jid to it.isMuted }

    // Mute statuses that still wait to be written to the database
    private val pendingMuteStatuses = mutableMapOf<String, MuteStatus>()

    /**
     * The pending removal and the event happen only after a successful write. If
     * updateChatMuteStatus fails, any pending status for jid stays and nothing is emitted. The
     * last argument is the synced flag, as in flushMuteStatuses.
     */
    override fun muteChat(jid: String): Completable {
        // Writes directly and then drops any pending entry for this jid, so reads and later
        // flushes use the new value.
        return dataManager.updateChatMuteStatus(
            jid,
            true,
            false
        ).toRxJava1CompletableValue()
            .andThen(
                Completable.fromAction {
                    synchronized(pendingMuteStatuses) {
                        pendingMuteStatuses.remove(jid)
                    }
                    muteStatusSubject.onNext(
                        ChatMuteStatus(
                            jid,
                            MuteStatus(true, false)
                        )
                    )
                }
            )
    }

    /**
     * Mirrors muteChat with isMuted false. It is likewise stored as not synced and announced only
     * after the write succeeds.
     */
    override fun unmuteChat(jid: String): Completable {
        return dataManager.updateChatMuteStatus(
            jid,
            false,
            false
        ).toRxJava1CompletableValue()
            .andThen(
                Completable.fromAction {
                    synchronized(pendingMuteStatuses) {
                        pendingMuteStatuses.remove(jid)
                    }
                    muteStatusSubject.onNext(
                        ChatMuteStatus(
                            jid,
                            MuteStatus(false, false)
                        )
                    )
                }
            )
    }

    /** Mutes every given chat, through the same pending-then-store path as setMuteStatus. */
    override fun muteChats(jids: Collection<String>): Completable =
        flushMuteStatuses(jids.map { ChatMuteStatus(it, MuteStatus(true, false)) })

    override fun setMuteStatus(jid: String, status: MuteStatus): Completable {
        return flushMuteStatuses(listOf(ChatMuteStatus(jid, status)))
    }

    /**
     * Discards an unwritten status without writing or emitting, so later reads fall back to the
     * stored value.
     */
    override fun removePendingMuteStatus(jid: String): Completable =
        Completable.fromAction {
            synchronized(pendingMuteStatuses) {
                pendingMuteStatuses.remove(jid)
            }
        }

    /**
     * The pending map is read when this method is called, not when the Single is subscribed. A
     * pending entry wins; otherwise the stored value is used, and a read error counts as not
     * muted.
     */
    override fun isChatMuted(jid: String): Single<Boolean> {
        val pending = synchronized(pendingMuteStatuses) { pendingMuteStatuses[jid] }
        return when (pending != null) {
            true -> Single.fromCallable {
                // Uses the pending status read once under the lock above.
                pending?.isMuted == true
            }

            false -> dataManager.getChatMuteStatus(jid)
                .toRxJava1Single()
                .map { it.isMuted }
                .onErrorReturn { false }
        }
    }

    /**
     * Same lookup order as isChatMuted, but returns the whole status; a read error yields
     * MuteStatus(false, false).
     */
    override fun fetchMuteStatus(jid: String): Single<MuteStatus> {
        val pending = synchronized(pendingMuteStatuses) { pendingMuteStatuses[jid] }
        return when {
            pending != null -> Single.fromCallable {
                pending
            }

            else -> dataManager.getChatMuteStatus(jid)
                .toRxJava1Single()
                .onErrorReturn { MuteStatus(false, false) }
        }
    }

    override fun getMuteStatuses(jids: Collection<String>): Single<Map<String, MuteStatus>> {
        return dataManager.getChatMuteStatuses(jids)
            .toRxJava1Single()
            .map(
                {
                    // Pending entries are put over the stored map, so an unwritten status replaces
                    // the stored one for the same jid.
                    val map = it.toMutableMap()
                    synchronized(pendingMuteStatuses) {
                        map.putAll(pendingMuteStatuses)
                    }
                    map
                }
            )
    }

    /**
     * Reads only the database; pending statuses are not included.
     */
    override fun getAllMuteStatuses(): Single<Map<String, MuteStatus>> {
        return dataManager.getMutedOrNotSyncedMuteStatuses().toRxJava1Single()
    }

    /**
     * Writes every pending entry whose jid is a stored chat, not only the given ones, and removes
     * only written jids from pending. Example: with pending A and B and only A stored, A is
     * written and dropped, while B stays pending for the next flush.
     */
    override fun flushMuteStatuses(chatMuteStatuses: Collection<ChatMuteStatus>): Completable =
        Completable.fromAction {
            synchronized(pendingMuteStatuses) {
                for ((jid, status) in chatMuteStatuses) {
                    pendingMuteStatuses[jid] = status
                }
            }
            chatMuteStatuses.forEach { muteStatusSubject.onNext(it) }
        }
            .andThen(
                dataManager.getChatJids()
                    .toRxJava1Single()
                    .flatMapCompletable { existingChatJids ->
                        val flushedChatJids = mutableListOf<String>()

                        // Takes a snapshot so the writes are built outside the lock; entries added
                        // afterwards wait for a later flush.
                        val completables =
                            synchronized(pendingMuteStatuses) {
                                pendingMuteStatuses.toMap()
                            }
                                .mapNotNull { (key, status) ->
                                    // Only chats already stored in the database can be updated
                                    if (existingChatJids.contains(key)) {
                                        dataManager.updateChatMuteStatus(
                                            key,
                                            status.isMuted,
                                            status.isSynced
                                        )
                                            .toRxJava1CompletableValue()
                                            .doOnCompleted {
                                                flushedChatJids.add(key)
                                            }
                                    } else {
                                        null
                                    }
                                }

                        // An empty list completes at once. If any write fails, the merge errors
                        // and the cleanup does not run, so every entry stays pending, even ones
                        // already written.
                        Completable
                            .create(CompletableOnSubscribeMergeIterable(completables))
                            .doOnCompleted {
                                synchronized(pendingMuteStatuses) {
                                    flushedChatJids.forEach {
                                        pendingMuteStatuses.remove(it)
                                    }
                                }
                            }
                    }
            )

    /**
     * Only drops pending statuses; it writes nothing to the database and emits nothing.
     */
    override fun unmuteChats(removedChatJids: Collection<String>): Completable =
        Completable.fromAction {
            synchronized(pendingMuteStatuses) {
                removedChatJids.forEach {
                    pendingMuteStatuses.remove(it)
                }
            }
        }
}
