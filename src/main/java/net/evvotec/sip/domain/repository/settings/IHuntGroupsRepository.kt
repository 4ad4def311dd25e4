package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup

interface IHuntGroupsRepository {
    /**
     * Single.just emits the same fixed value to every subscriber, so resubscribing does not
     * refresh the count.
     */
    fun getHuntGroupCount(): Single<Boolean>

    fun disableHuntGroup(huntGroupId: String): Completable

    fun fetchHuntGroups(): Single<List<HuntGroup>>

    fun observeHuntGroups(): Observable<Boolean>

    fun enableHuntGroup(huntGroupId: String): Completable

    val isHuntGroupsEnabled: Boolean
}
