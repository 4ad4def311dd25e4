package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroups

interface IHuntGroupsInteractor {

    /**
     * Ongoing stream of the user-agent flag (true while the user is an agent of some hunt group),
     * updated by each fetch. getHuntGroups gives a single snapshot of the groups instead.
     */
    val huntGroups: Observable<Boolean>

    fun getHuntGroups(): Single<HuntGroups>

    val isHuntGroupsEnabled: Boolean

    fun setHuntGroupEnabled(
        huntGroupId: String,
        isEnabled: Boolean
    ): Completable

    fun isSilentModeEnabled(): Boolean
}
