package net.evvotec.sip.domain.usecase

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import rx.Observable

/**
 * Company SMS groups as they change.
 */
interface ObserveCompanySmsGroupUpdatedUseCase {
    operator fun invoke(): Observable<CompanySmsGroup>
}
