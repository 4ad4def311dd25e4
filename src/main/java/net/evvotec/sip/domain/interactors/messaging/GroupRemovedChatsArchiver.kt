/*
 * Archives the given chat identifiers through the mute-status repository and returns that result
 * as a Completable after passing it through the deferCompletable extension.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.utils.extensions.deferCompletable

class GroupRemovedChatsArchiver(private val interactor: CompanySmsRecentInteractor) :
    Function<Collection<String>, Completable> {
    override fun apply(it: Collection<String>): Completable {
        return interactor.chatMuteStatusRepository.archiveChats(it)
            .deferCompletable()
    }
}
