/*
 * Turns room events from the messaging repository into removal notices for company SMS groups. Two
 * methods first get a chat, either by JID through the get-or-create use case or as given. They
 * emit nothing for chats that are not company SMS, and fail with NoCompanyGroupException when no
 * group JID can be derived. The third method filters by a JID used exactly as given. Each match
 * yields a CompanySmsGroup carrying only the JID, with an empty name, an empty phone and empty
 * lists.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.exceptions.NoCompanyGroupException
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupRemovedUseCase
import net.evvotec.sip.utils.messaging.JidUtils

class ObserveCompanySmsGroupRemovedUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val getOrCreateChatUseCase: GetOrCreateChatUseCase
) : ObserveCompanySmsGroupRemovedUseCase {
    override fun observeCompanySmsGroupRemovedByJid(chatJid: String): Observable<CompanySmsGroup> {
        return getOrCreateChatUseCase(chatJid).toObservable().flatMap { chat ->
            if (!chat.isCompanySms()) return@flatMap Observable.empty()
            val localJid = JidUtils.getCompanySmsGroupJid(chat.jid)
                ?: return@flatMap Observable.error(NoCompanyGroupException())
            (messagingRepository.observeRoomEvents() as Observable<String>).filter {
                it == localJid
            }.map {
                CompanySmsGroup(it, "", "", emptyList(), emptyList())
            }
        }
    }

    override fun observeCompanySmsGroupRemovedByChat(chat: Chat): Observable<CompanySmsGroup> {
        // Wrapping the chat in just lets the empty and error outcomes be returned as streams, in
        // the same flatMap shape used above.
        return Observable.just(chat).flatMap {
            if (!chat.isCompanySms()) return@flatMap Observable.empty()
            val localJid = JidUtils.getCompanySmsGroupJid(chat.jid)
                ?: return@flatMap Observable.error(NoCompanyGroupException())
            (messagingRepository.observeRoomEvents() as Observable<String>).filter {
                it == localJid
            }.map {
                CompanySmsGroup(it, "", "", emptyList(), emptyList())
            }
        }
    }

    override fun observeCompanySmsGroupRemoved(jid: String): Observable<CompanySmsGroup> {
        return (messagingRepository.observeRoomEvents() as Observable<String>).filter {
            it == jid
        }.map {
            CompanySmsGroup(it, "", "", emptyList(), emptyList())
        }
    }
}
