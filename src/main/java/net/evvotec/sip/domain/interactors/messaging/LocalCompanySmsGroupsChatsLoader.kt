/*
 * Flattens the chats of all groups into one list, loads them with their contacts through the
 * interactor, and passes the result to LocalGroupsChatsMapper together with the original groups.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import rx.Single

internal class LocalCompanySmsGroupsChatsLoader(
    private val interactor: CompanySmsRecentInteractor
) : (Collection<CompanySmsGroup>) -> Single<List<CompanySmsGroup>> {
    override fun invoke(groups: Collection<CompanySmsGroup>): Single<List<CompanySmsGroup>> {
        val allChats = mutableListOf<Chat>()
        // A chat that belongs to several groups is added once for each group.
        groups.forEach { allChats.addAll(it.chats) }

        return Single.just(
            allChats
        )
            .flatMap(interactor::getChatsWithContacts)
            .map(LocalGroupsChatsMapper(groups))
    }
}
