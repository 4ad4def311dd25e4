package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/**
 * Asks the server for a company SMS group and stores what it answers.
 */
interface RequestAndSaveCompanySmsGroupUseCase {
    fun execute(groupJid: String): Single<CompanySmsGroup>
}
