/*
 * Pins or unpins one chat id or a collection of them, each as a Completable.
 */
package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.core.Completable

interface IChatPinStatusRepository {
    fun pinChat(chatId: String): Completable

    fun unpinChat(chatId: String): Completable

    fun pinChats(chatIds: Collection<String>): Completable

    fun unpinChats(chatIds: Collection<String>): Completable
}
