package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import rx.Observable

/**
 * One ChatRecentMapper carries the group-name map for every chat in collection.
 */
internal class ChatSearchMapper(
    private val collection: Collection<Chat>,
    private val interactor: CompanySmsRecentInteractor
) : (Map<String, String>) -> Any {
    override fun invoke(map: Map<String, String>): Any {
        return Observable.m(collection)
            .k(ChatRecentMapper(interactor, map))
            .A()
            .B()
    }
}
