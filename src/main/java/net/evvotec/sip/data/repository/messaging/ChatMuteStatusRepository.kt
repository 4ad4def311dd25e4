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

    private val muteStatusSubject = PublishSubject.E<ChatMuteStatus>()

    override val muteStatusChanges: Observable<ChatMuteStatus> =
        muteStatusSubject.t()

    // Mute statuses that still wait to be written to the database
    private val pendingMuteStatuses = mutableMapOf<String, MuteStatus>()

    override fun muteChat(jid: String): Completable {
        // Writes directly without touching pending, so a pending entry for this jid stays in place
        // and still wins on reads.
        return dataManager.updateChatMuteStatus(
            jid,
            true,
            false
        ).toRxJava1CompletableValue()
            .andThen(
                Completable.p {
                    // Emitted only after the database write has completed.
                    muteStatusSubject.onNext(
                        ChatMuteStatus(
                            jid,
                            MuteStatus(true, false)
                        )
                    )
                }
            )
    }

    override fun unmuteChat(jid: String): Completable {
        return dataManager.updateChatMuteStatus(
            jid,
            false,
            false
        ).toRxJava1CompletableValue()
            .andThen(
                Completable.p {
                    muteStatusSubject.onNext(
                        ChatMuteStatus(
                            jid,
                            MuteStatus(false, false)
                        )
                    )
                }
            )
    }

    override fun setMuteStatus(jid: String, status: MuteStatus): Completable {
        // Also retries every other pending status, not just this one.
        return flushMuteStatuses(listOf(ChatMuteStatus(jid, status)))
    }

    override fun removePendingMuteStatus(jid: String): Completable =
        Completable.p {
            synchronized(pendingMuteStatuses) {
                pendingMuteStatuses.remove(jid)
            }
        }

    override fun isChatMuted(jid: String): Single<Boolean> {
        // A pending status takes precedence over the stored one.
        return when (pendingMuteStatuses.containsKey(jid)) {
            true -> Single.j {
                // If the entry is removed after the check above, this reports the chat as not
                // muted.
                pendingMuteStatuses[jid]?.isMuted == true
            }

            false -> dataManager.getChatMuteStatus(jid)
                .toRxJava1Single()
                .k { it.isMuted }
                .n { false }
        }
    }

    override fun getChatMuteStatus(jid: String): Single<MuteStatus> {
        return when (pendingMuteStatuses.containsKey(jid)) {
            true -> Single.j {
                pendingMuteStatuses.getValue(jid)
            }

            false -> dataManager.getChatMuteStatus(jid)
                .toRxJava1Single()
                .n { MuteStatus(false, false) }
        }
    }

    override fun getChatMuteStatuses(jids: Collection<String>): Single<Map<String, MuteStatus>> {
        return dataManager.getChatMuteStatuses(jids)
            .toRxJava1Single()
            .k(
                {
                    val map = it.toMutableMap()
                    synchronized(pendingMuteStatuses) {
                        // Added after the stored values, so pending statuses override them for the
                        // same jid.
                        map.putAll(pendingMuteStatuses)
                    }
                    map
                }
            )
    }

    override fun getAllMuteStatuses(): Single<Map<String, MuteStatus>> {
        return dataManager.getMutedOrNotSyncedMuteStatuses().toRxJava1Single()
    }

    /**
     * Records every given status as pending and emits it before any write. It then tries to store
     * all pending entries, not only the ones passed in.
     */
    override fun flushMuteStatuses(chatMuteStatuses: Collection<ChatMuteStatus>): Completable =
        Completable.p {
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
                    .h { existingChatJids ->
                        val flushedChatJids = mutableListOf<String>()

                        // Copies the map under the lock so the writes below work on a snapshot
                        // while other calls keep changing the original.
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
                                            status.isStatusMuted
                                        )
                                            .toRxJava1CompletableValue()
                                            .j {
                                                flushedChatJids.add(key)
                                            }
                                    } else {
                                        // A jid without a stored chat stays pending and is tried
                                        // again by the next flush.
                                        null
                                    }
                                }

                        // Only entries that were actually written are dropped from pending; the
                        // rest wait for a later flush.
                        Completable
                            .g(CompletableOnSubscribeMergeIterable(completables))
                            .j {
                                synchronized(pendingMuteStatuses) {
                                    flushedChatJids.forEach {
                                        pendingMuteStatuses.remove(it)
                                    }
                                }
                            }
                    }
            )

    /**
     * Drops only pending entries; nothing is written to the database here.
     */
    override fun unmuteChats(removedChatJids: Collection<String>): Completable =
        Completable.p {
            synchronized(pendingMuteStatuses) {
                removedChatJids.forEach {
                    pendingMuteStatuses.remove(it)
                }
            }
        }
}
