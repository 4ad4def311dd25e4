package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable

/**
 * Whether the user may send SMS, as it changes.
 */
interface IsSmsEnabledUseCase {
    operator fun invoke(): Observable<Boolean>
}
