package net.evvotec.sip.data.repository.contacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

class SyncErrorFallback(private val repositoryImpl: MobileContactsSyncRepositoryImpl) : Function<Throwable, SyncStatus> {

    /**
     * Every error maps to the default sync status (not synced, no time), whatever its type.
     */
    override fun apply(throwable: Throwable): SyncStatus {
        return SyncStatus(SyncStatus.Status.NOT_SYNCED, null)
    }

}
