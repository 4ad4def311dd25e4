package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/**
 * Tells when a company SMS group goes away.
 */
interface ObserveCompanySmsGroupRemovedUseCase {
    /** The group of the chat of [chatJid]. */
    fun observeCompanySmsGroupRemovedByJid(chatJid: String): Observable<CompanySmsGroup>

    fun observeCompanySmsGroupRemovedByChat(chat: Chat): Observable<CompanySmsGroup>

    /** The group of [jid] itself. */
    fun observeCompanySmsGroupRemoved(jid: String): Observable<CompanySmsGroup>

    fun execute(chatJid: String): Observable<CompanySmsGroup> = observeCompanySmsGroupRemovedByJid(chatJid)

    fun observe(jid: String): Observable<CompanySmsGroup> = observeCompanySmsGroupRemoved(jid)
}
