/*
 * Feeds a chat title with presence data and with the company SMS group that the chat belongs to.
 * Presence and its duration are merged into one untyped stream. The group lookup bridges an RxJava
 * 3 source into RxJava 1 and is then merged with later group updates.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.RxSchedulers

@UserScope
class ChatTitleInteractor @Inject constructor(
    private val observePresenceUseCase: ObservePresenceUseCase,
    private val requestForPresenceDurationUseCase: RequestForPresenceDurationUseCase,
    private val chatRepository: IChatRepository,
    private val observeCompanySmsGroupUpdatedUseCase: ObserveCompanySmsGroupUpdatedUseCase
) : IChatTitleInteractor {
    override fun observePresenceAndDuration(jid: String): Observable<Any> {
        // Items from both sources arrive interleaved as Any, so callers must check each item's
        // type.
        return Observable.merge(
            observePresenceUseCase.execute(jid, false),
            requestForPresenceDurationUseCase.execute(jid).toObservable()
        )
    }

    override fun getCompanySmsGroupByChatJid(chatJid: String): rx.Observable<CompanySmsGroup> {
        return RxExtensions.toRxJava1Single(chatRepository.companySmsGroups.map { groups -> groups.filter { it.channels.contains(chatJid) } })
            .map { companySmsGroups ->
                if (companySmsGroups.isEmpty()) {
                    // Turns no match into an error emission rather than an empty stream.
                    throw RuntimeException("Not found any groups for chat $chatJid")
                }
                // When several groups list this chat, the first in repository order is used.
                companySmsGroups[0]
            }
            .observeOn(RxSchedulers.mainThread())
            .toObservable()
    }

    override fun getCompanySmsGroupWithUpdates(chatJid: String): rx.Observable<CompanySmsGroup> {
        // Only the lookup half is moved to the main thread. A lookup error, such as no matching
        // group, terminates the merged stream, updates included.
        return rx.Observable.merge(
            getCompanySmsGroupByChatJid(chatJid),
            observeCompanySmsGroupUpdatedUseCase()
        )
    }
}
