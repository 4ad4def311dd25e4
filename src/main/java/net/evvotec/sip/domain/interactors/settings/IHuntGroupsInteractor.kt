package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroups

interface IHuntGroupsInteractor {

    /**
     * Ongoing stream of hunt group changes. fetchHuntGroups gives a single snapshot instead.
     */
    val huntGroups: Observable<HuntGroups>

    fun fetchHuntGroups(): Single<HuntGroups>

    val isHuntGroupsEnabled: Boolean

    fun setHuntGroupEnabled(
        huntGroupId: String,
        isEnabled: Boolean
    ): Completable

    val isSilentModeEnabled: Boolean
}
