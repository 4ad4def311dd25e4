package net.evvotec.sip.domain.interactors.sync

import io.reactivex.rxjava3.core.Completable

/** The directory contacts sync run by the SyncAdapter. */
interface ISyncAdapterInteractor {
    fun performSync(force: Boolean): Completable
}
