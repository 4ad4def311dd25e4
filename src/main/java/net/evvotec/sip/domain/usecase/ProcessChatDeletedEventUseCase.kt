package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Completable

/**
 * Clears what is stored of a chat that was deleted.
 */
interface ProcessChatDeletedEventUseCase {
    fun processChatDeleted(chatJid: String): Completable

    operator fun invoke(chatJid: String): Completable = processChatDeleted(chatJid)

    fun execute(chatJid: String): Completable = processChatDeleted(chatJid)
}
