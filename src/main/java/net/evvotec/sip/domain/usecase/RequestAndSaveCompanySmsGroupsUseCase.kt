package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/**
 * Asks the server for the user's company SMS groups and stores what it answers.
 */
interface RequestAndSaveCompanySmsGroupsUseCase {
    operator fun invoke(): Single<List<CompanySmsGroup>>
}
