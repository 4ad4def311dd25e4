package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.UserMessagingState

/**
 * Which kinds of messaging the user may use, as it changes.
 */
interface GetUserMessagingStateUseCase {
    operator fun invoke(): Observable<UserMessagingState>
}
