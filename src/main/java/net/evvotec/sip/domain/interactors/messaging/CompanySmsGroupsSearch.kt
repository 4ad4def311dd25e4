/*
 * Runs the last-message contact lookup for every local chat against one shared group-name map and
 * gathers the flagged pairs into one list.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.Observable
import rx.Single

class CompanySmsGroupsSearch(
    private val localChats: Collection<Chat>,
    private val interactor: CompanySmsRecentInteractor
) : (Map<String, String?>) -> Single<List<Pair<ChatWithContact, Boolean>>> {

    override operator fun invoke(groupsNames: Map<String, String?>): Single<List<Pair<ChatWithContact, Boolean>>> {
        // flatMapSingle merges the per-chat results, so list order may follow completion order
        // rather than localChats order; an empty collection yields an empty list.
        return Observable.from(localChats)
            .flatMapSingle(ChatLastMessageContactLookup(interactor, groupsNames)::invoke)
            .toList()
            .toSingle()
    }
}
