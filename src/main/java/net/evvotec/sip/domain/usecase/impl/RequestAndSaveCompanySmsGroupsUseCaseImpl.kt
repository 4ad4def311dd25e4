/*
 * Refreshes the company SMS groups from the messaging repository's room list. The result is what
 * the chat repository holds after saving, not the fetched list itself. The save must complete
 * before that read starts, so the emitted list already includes the freshly fetched groups.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupsUseCase

@UserScope
class RequestAndSaveCompanySmsGroupsUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository
) : RequestAndSaveCompanySmsGroupsUseCase {

    /** The server's groups are stored one by one, then the stored groups are read back. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Single<List<CompanySmsGroup>> =
        (messagingRepository.getRooms() as Single<List<CompanySmsGroup>>)
            .flatMap { groups -> chatRepository.saveSmsGroups(groups).andThen(chatRepository.getCompanySmsGroups()) }
}
