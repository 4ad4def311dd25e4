/*
 * Delegates a chat list to the interactor's static filterRecentChats, passing the interactor
 * along, so the filtering can run as an RxJava map step.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

class ServerChatsRecentFilter(
    private val interactor: CompanySmsRecentInteractor
) : Function<List<Chat>, List<Chat>> {

    override fun apply(buildingBlocks: List<Chat>): List<Chat> {
        return CompanySmsRecentInteractor.filterRecentChats(buildingBlocks, interactor)
    }
}
