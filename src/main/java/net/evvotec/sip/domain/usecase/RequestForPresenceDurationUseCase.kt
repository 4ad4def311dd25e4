package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Completable

/**
 * Asks the messaging server how long a contact has been in its current presence; the answer
 * arrives as a presence update.
 */
interface RequestForPresenceDurationUseCase {
    fun execute(jid: String): Completable

    operator fun invoke(jid: String): Completable = execute(jid)
}
