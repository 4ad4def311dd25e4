/*
 * Saves an updated group through the chat repository and, once the save completes, emits that same
 * group; it is a Kotlin function type, not an RxJava Function.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class GroupUpdatedSyncer(private val interactor: CompanySmsRecentInteractor) :
    Function1<CompanySmsGroup, Single<CompanySmsGroup>> {
    override fun invoke(group: CompanySmsGroup): Single<CompanySmsGroup> {
        return (interactor.chatRepository.saveSmsGroup(group) as Completable)
            .toSingleDefault(group)
    }
}
