package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single

/**
 * Whether a number is a company extension.
 */
interface IsExtensionNumberUseCase {
    fun isExtensionNumber(jid: String): Single<Boolean>
}
