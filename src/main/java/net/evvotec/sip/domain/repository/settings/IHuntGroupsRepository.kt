package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.completable.CompletableDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleJust

interface IHuntGroupsRepository {
    /**
     * SingleJust emits the same fixed value to every subscriber, so resubscribing does not refresh
     * the count.
     */
    fun getHuntGroupCount(): SingleJust<*>

    /**
     * CompletableDefer creates the inner Completable anew for each subscription.
     */
    fun disableHuntGroup(huntGroupId: String): CompletableDefer

    fun fetchHuntGroups(): SingleDoOnError<*>

    fun observeHuntGroups(): Observable<*>

    fun enableHuntGroup(huntGroupId: String): CompletableDefer

    val isHuntGroupsEnabled: Boolean
}
