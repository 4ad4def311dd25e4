/*
 * Assigns mute statuses to a list of chats through the interactor's mute status provider and
 * converts the RxJava 3 result to an RxJava 1 Single.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.utils.extensions.toRxJava1Single
import rx.Single

internal class MuteStatusAssigner(private val interactor: CompanySmsRecentInteractor) : (List<Chat>) -> Single<List<Chat>> {
    override fun invoke(chats: List<Chat>): Single<List<Chat>> =
        interactor.muteStatusProvider.getAndAssignChatsMuteStatuses(chats).toRxJava1Single()
}
