package net.evvotec.sip.data.datasource.storages

import io.reactivex.rxjava3.core.Observable

/**
 * Hunt-groups and user-agent switches; isUserAgentChanges streams the user-agent switch as it
 * changes.
 */
interface IHuntGroupsStorage {
    fun setHuntGroupsEnabled(enabled: Boolean)
    fun isHuntGroupsEnabled(): Boolean

    fun isUserAgentEnabled(): Boolean
    fun setUserAgentEnabled(enabled: Boolean)
    fun isUserAgentChanges(): Observable<Boolean>
}
