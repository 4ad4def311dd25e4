/*
 * Keeps the hunt-groups and user-agent switches in IHuntGroupsPrefs and signals each user-agent
 * write through a BehaviorSubject, which isUserAgentChanges maps to the stored value.
 */
package net.evvotec.sip.data.datasource.storages

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.data.datasource.storages.preferences.IHuntGroupsPrefs

class HuntGroupsStorage(
    private val huntGroups: IHuntGroupsPrefs,
) : IHuntGroupsStorage {

    /**
     * Seeded with Unit, so each new subscriber gets the current value at once.
     */
    private val userAgentChanges: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    override fun setHuntGroupsEnabled(enabled: Boolean) {
        huntGroups.isHuntGroupsEnabled = enabled
    }

    override fun isHuntGroupsEnabled(): Boolean {
        return huntGroups.isHuntGroupsEnabled
    }

    override fun isUserAgentEnabled(): Boolean {
        return huntGroups.isUserAgentEnabled
    }

    override fun setUserAgentEnabled(enabled: Boolean) {
        huntGroups.isUserAgentEnabled = enabled
        userAgentChanges.onNext(Unit)
    }

    /**
     * distinctUntilChanged drops repeats, so setting true twice emits only once.
     */
    override fun isUserAgentChanges(): Observable<Boolean> {
        return userAgentChanges
            .map { isUserAgentEnabled() }
            .distinctUntilChanged()
    }
}
