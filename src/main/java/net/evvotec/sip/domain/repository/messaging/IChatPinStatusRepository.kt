package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable

interface IChatPinStatusRepository {
    /**
     * Each call returns a flatMapCompletable chain; it only does its work once subscribed.
     */
    fun pinChat(chatId: String): ObservableFlatMapCompletableCompletable<*>

    fun unpinChat(chatId: String): ObservableFlatMapCompletableCompletable<*>

    fun pinChats(chatIds: Collection<String>): ObservableFlatMapCompletableCompletable<*>

    fun unpinChats(chatIds: Collection<String>): ObservableFlatMapCompletableCompletable<*>
}
