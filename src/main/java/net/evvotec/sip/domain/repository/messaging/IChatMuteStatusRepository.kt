package net.evvotec.sip.domain.repository.messaging

import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus

import rx.Completable
import rx.Observable
import rx.Single

/**
 * Batch methods take any Collection of chat ids, and these are RxJava 1 types.
 */
interface IChatMuteStatusRepository {
    fun fetchMuteStatus(chatId: String): Single<MuteStatus>

    fun muteChat(chatId: String): Completable

    fun unmuteChat(chatId: String): Completable

    fun muteChats(chatIds: Collection<String>): Completable

    fun unmuteChats(chatIds: Collection<String>): Completable

    fun isChatMuted(chatId: String): Single<Boolean>

    /**
     * The emitted map is keyed by chat id.
     */
    fun getMuteStatuses(chatIds: Collection<String>): Single<Map<String, MuteStatus>>

    fun getAllMuteStatuses(): Single<Map<String, MuteStatus>>

    fun observeMuteStatuses(): Observable<Map<String, MuteStatus>>

    /** Each change as the chat id and whether it is now muted. */
    fun observeChanges(): Observable<Pair<String, Boolean>>

    fun setMuteStatus(chatId: String, muted: MuteStatus): Completable

    fun removePendingMuteStatus(chatId: String): Completable

    /** Records the given statuses and stores those of the stored chats. */
    fun flushMuteStatuses(chatMuteStatuses: Collection<ChatMuteStatus>): Completable
}
