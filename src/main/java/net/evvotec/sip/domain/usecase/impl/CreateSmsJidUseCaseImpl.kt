package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase

/**
 * Messages to a phone number go to `<number>@<SMS domain>`; the SMS domain is the IPS domain the
 * messaging repository fetches from the server's SMS service and stores (primary; the secondary
 * slot shares its preference with the user's own jid): the stored one, else fetched now.
 */
class CreateSmsJidUseCaseImpl(
    private val ipsDomainStorage: IIpsDomainStorage,
    private val messagingRepository: IMessagingRepository
) : CreateSmsJidUseCase {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(phoneNumber: String): Single<String> = Single.defer {
        ipsDomainStorage.primaryIpsDomain?.let { Single.just(it) }
            ?: messagingRepository.refreshIpsDomain(false) as Single<String>
    }.map { smsDomain ->
        // Only the dialable characters of the number form the local part.
        phoneNumber.filter { it.isDigit() || it == '+' } + "@" + smsDomain
    }
}
