package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable

/**
 * Whether SMS is set up for the user, as it changes.
 */
interface IsSmsConfiguredUseCase {
    operator fun invoke(): Observable<Boolean>
}
