/*
 * Adds the given member jids to a fixed chat through the interactor's contacts-and-restrictions
 * use case, keeps only the updated chat, and returns it as an RxJava 1 Single.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.utils.extensions.toRxJava1Single
import rx.Single

internal class ChatParticipantsAdder(
    private val interactor: CompanySmsRecentInteractor,
    private val chat: Chat
) : (Collection<String>) -> Single<Chat> {
    override fun invoke(memberJids: Collection<String>): Single<Chat> {
        return interactor.addContactsAndRestrictionsToChatUseCase.execute(
            chat,
            memberJids
        ).map { it.chat }.toRxJava1Single()
    }
}
