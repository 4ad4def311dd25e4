/*
 * Runs every chat in the collection through ChatRecentMapper with the JID-to-name map given at
 * invocation, and gathers the pairs into one list.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.Observable
import rx.Single

internal class ChatSearchMapper(
    private val collection: Collection<Chat>,
    private val interactor: CompanySmsRecentInteractor
) : (Map<String, String>) -> Single<List<Pair<ChatWithContact, Boolean>>> {
    override fun invoke(map: Map<String, String>): Single<List<Pair<ChatWithContact, Boolean>>> {
        // flatMapSingle merges the singles, so list order can follow completion order rather than
        // collection order; an empty collection yields an empty list.
        return Observable.from(collection)
            .flatMapSingle(ChatRecentMapper(interactor, map)::invoke)
            .toList()
            .toSingle()
    }
}
