package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable
import io.reactivex.rxjava3.internal.operators.observable.ObservableSingleSingle
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import java.util.Optional

/**
 * Several methods return concrete RxJava 3 internal operator classes instead of Observable, Single
 * or Completable, so implementations must return exactly those types.
 */
interface IChatsHistoryInteractor {

    fun loadChatsHistory(timestamp: String, refresh: Boolean): Observable<Boolean>
    /**
     * The wildcard Single gives callers no element type to rely on.
     */
    fun fetchChatsByIds(chatIds: ArrayList<String>): Single<*>
    fun observeChats(): Observable<out List<Chat>>
    fun observeChat(chatId: String): Observable<Optional<Chat>>
    fun observeChatsState(): ObservableDefer<*>
    fun observeHistoryUpdates(): ObservableDefer<Boolean>
    fun markChatsAsRead(chatIds: ArrayList<String>): Completable
    fun clearChatsHistory(): CompletableFromSingle<*>
    fun deleteChats(chatIds: ArrayList<String>): ObservableFlatMapCompletableCompletable<*>
    fun unmuteChats(chatIds: List<String>): Completable
    fun muteChats(chatIds: List<String>): Completable
    fun observeChatsCount(): ObservableSingleSingle<Int>
    fun observeUnreadChats(): Observable<out List<Chat>>
    fun observePinnedChats(): Observable<*>
    fun pinChats(chatIds: List<String>): Completable
    fun unpinChats(chatIds: List<String>): Completable
    fun archiveChats(chatIds: ArrayList<String>): Completable

    /** The number of unread messages of each of [chatJids], by chat jid. */
    fun getUnreadCounts(chatJids: List<String>): Single<Map<String, Long>>

    /** The user leaves the chats [chatJids]; they go from the history. */
    fun leaveChats(chatJids: List<String>): Completable

    /** Each chat is marked read up to its last item. */
    fun markAsRead(lastItems: List<ChatLastItemInfo>): Completable

    /** Each chat is marked unread from its last item. */
    fun markAsUnread(lastItems: List<ChatLastItemInfo>): Completable
}
