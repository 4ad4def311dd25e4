/*
 * Fetches one company SMS group from the multi-user chat gateway, saves it through the chat
 * repository and emits the fetched group once saving completes. The results of the gateway and the
 * repository are both cast to RxJava 3 types, and an error from either step fails the Single.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.xmpp.gateways.IMultiUserChatGateway
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupUseCase

@UserScope
class RequestAndSaveCompanySmsGroupUseCaseImpl(
    private val multiUserChatGateway: IMultiUserChatGateway,
    private val chatRepository: IChatRepository
) : RequestAndSaveCompanySmsGroupUseCase {

    @Suppress("UNCHECKED_CAST")
    override fun execute(groupJid: String): Single<CompanySmsGroup> =
        (multiUserChatGateway.getCompanySmsGroup(groupJid) as Single<CompanySmsGroup>)
            .flatMap { group -> (chatRepository.saveSmsGroup(group) as Completable).toSingleDefault(group) }
}
