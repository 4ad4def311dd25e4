package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Completable

/**
 * Mutes or unmutes chats.
 */
interface SetMuteChatUseCase {
    fun execute(chatJids: List<String>, mute: Boolean): Completable
}
