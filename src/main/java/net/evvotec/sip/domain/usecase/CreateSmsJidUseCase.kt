package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single

/**
 * The JID of the SMS chat with a phone number: `<number>@<SMS domain>`.
 */
interface CreateSmsJidUseCase {
    operator fun invoke(phoneNumber: String): Single<String>
}
