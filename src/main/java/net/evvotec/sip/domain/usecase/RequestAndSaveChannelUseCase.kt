package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Chat

/**
 * Asks the server for a channel and stores what it answers.
 */
interface RequestAndSaveChannelUseCase {
    fun execute(channelJid: String): Single<Chat>
}
