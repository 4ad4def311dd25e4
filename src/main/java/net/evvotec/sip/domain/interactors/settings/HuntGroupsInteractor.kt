/*
 * Hunt-group settings logic that passes calls through to the hunt-groups repository and reads
 * silent mode from a separate repository. getHuntGroups wraps the fetched data in a HuntGroups
 * model, while huntGroups and isHuntGroupsEnabled expose the repository's stream and flag
 * unchanged.
 */
package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroups
import net.evvotec.sip.domain.repository.settings.IHuntGroupsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository

class HuntGroupsInteractor(
    private val huntGroupsRepository: IHuntGroupsRepository,
    private val silentModeRepository: ISilentModeRepository
) : IHuntGroupsInteractor {

    override val huntGroups: Observable<Boolean>
        get() = huntGroupsRepository.observeHuntGroups()

    override fun getHuntGroups(): Single<HuntGroups> =
        huntGroupsRepository.fetchHuntGroups().map { HuntGroups(it) }

    override val isHuntGroupsEnabled: Boolean
        get() = huntGroupsRepository.isHuntGroupsEnabled

    override fun setHuntGroupEnabled(huntGroupId: String, isEnabled: Boolean): Completable {
        return when (isEnabled) {
            true -> huntGroupsRepository.disableHuntGroup(huntGroupId)
            else -> huntGroupsRepository.enableHuntGroup(huntGroupId)
        }
    }

    /**
     * Read synchronously on each call, and no hunt-group data is consulted.
     */
    override fun isSilentModeEnabled(): Boolean = silentModeRepository.isSilentModeEnabled()
}
