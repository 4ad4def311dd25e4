/*
 * Reads one chat's draft by jid. Implementations supply only getChatMessageDraft, and invoke and
 * execute are defaults that forward to it, so all three behave identically.
 */
package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft

/**
 * The draft the user left in a chat.
 */
interface GetChatMessageDraftUseCase {
    fun getChatMessageDraft(chatJid: String): Single<ChatMessageDraft>
    operator fun invoke(chatJid: String): Single<ChatMessageDraft> = getChatMessageDraft(chatJid)
    fun execute(chatJid: String): Single<ChatMessageDraft> = getChatMessageDraft(chatJid)
}
