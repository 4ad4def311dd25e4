/*
 * Error fallback that logs the throwable through the interactor's logger and returns the local
 * groups it was built with. A failed recents query therefore becomes those local groups instead of
 * an error.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class RecentChatsErrorHandler(
    private val localGroups: Collection<CompanySmsGroup>,
    private val interactor: CompanySmsRecentInteractor
) : (Throwable) -> Collection<CompanySmsGroup> {
    override fun invoke(e: Throwable): Collection<CompanySmsGroup> {
        interactor.log.value.error(e, "There was an error during company recents querying.", null)
        return localGroups
    }
}
