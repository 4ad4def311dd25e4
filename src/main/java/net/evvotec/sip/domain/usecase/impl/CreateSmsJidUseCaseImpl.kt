package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase

/**
 * Messages to a phone number go to `<number>@<SMS domain>`; the SMS domain is the secondary IPS
 * domain stored when messaging connected. Without it the JID can't be made and an error is given.
 */
class CreateSmsJidUseCaseImpl(
    private val ipsDomainStorage: IIpsDomainStorage
) : CreateSmsJidUseCase {

    override fun invoke(phoneNumber: String): Single<String> = Single.fromCallable {
        val smsDomain = ipsDomainStorage.secondaryIpsDomain
            ?: throw IllegalStateException("No SMS domain stored")
        // Only the dialable characters of the number form the local part.
        phoneNumber.filter { it.isDigit() || it == '+' } + "@" + smsDomain
    }
}
