/*
 * Starts the search: it loads company SMS groups from the interactor's chat repository, converts
 * them to an RxJava 1 single, builds a JID-to-name map, and resolves the given chats against it.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.utils.extensions.toRxJava1Single

internal class ChatSearchStarter(private val interactor: CompanySmsRecentInteractor) :
    (Collection<Chat>) -> Any {
    /**
     * The declared return type is Any, so callers must cast the result to the RxJava 1 single of
     * pair lists this chain builds.
     */
    override fun invoke(collection: Collection<Chat>): Any {
        return interactor.chatRepository.getCompanySmsGroups()
            .toRxJava1Single()
            .map(GroupsByJidMapper::invoke)
            .flatMap(ChatSearchMapper(collection, interactor)::invoke)
    }
}
