/*
 * Loads company SMS groups from the chat repository, turns them into a jid-to-name map and
 * searches the given local chats with that map. The repository source is bridged into an RxJava 1
 * Single first, so the rest of the chain is RxJava 1. A repository error ends the Single, because
 * nothing here recovers from it.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.utils.extensions.RxExtensions
import rx.Single

class CompanySmsGroupsSearchMapper(
    private val interactor: CompanySmsRecentInteractor
) : (Collection<Chat>) -> Single<List<Pair<ChatWithContact, Boolean>>> {

    override operator fun invoke(localChats: Collection<Chat>): Single<List<Pair<ChatWithContact, Boolean>>> =
        RxExtensions.toRxJava1Single(interactor.chatRepository.getCompanySmsGroups())
            .map(CompanySmsGroupNameMapper::invoke)
            .flatMap(CompanySmsGroupsSearch(localChats, interactor)::invoke)
}
