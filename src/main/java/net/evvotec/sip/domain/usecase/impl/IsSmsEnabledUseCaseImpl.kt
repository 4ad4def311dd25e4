/*
 * Narrows the combined messaging state to its SMS flag and emits only when that flag changes, so
 * changes to the chat state alone produce no new value.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.usecase.GetUserMessagingStateUseCase
import net.evvotec.sip.domain.usecase.IsSmsEnabledUseCase

@UserScope
internal class IsSmsEnabledUseCaseImpl(
    private val getUserMessagingStateUseCase: GetUserMessagingStateUseCase
) : IsSmsEnabledUseCase {

    override fun invoke(): Observable<Boolean> {
        return getUserMessagingStateUseCase().map { it.isSmsMessagingEnabled }.distinctUntilChanged()
    }
}
