/*
 * Flattens the chats of all groups into one list and loads them with their contacts.
 * LocalGroupsChatsResultMapper then builds a mutable list of groups from that result and the
 * original groups.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import rx.Single

internal class LocalCompanySmsGroupsChatsLoaderWithResult(
    private val interactor: CompanySmsRecentInteractor
) : (Collection<CompanySmsGroup>) -> Single<MutableList<CompanySmsGroup>> {
    override fun invoke(groups: Collection<CompanySmsGroup>): Single<MutableList<CompanySmsGroup>> {
        val allChats = mutableListOf<Chat>()
        // With no groups, or only empty groups, the contacts lookup still runs, using an empty
        // list.
        groups.forEach { allChats.addAll(it.chats) }

        return Single.just(
            allChats
        )
            .flatMap(interactor::getChatsWithContacts)
            .map(LocalGroupsChatsResultMapper(groups))
    }
}
