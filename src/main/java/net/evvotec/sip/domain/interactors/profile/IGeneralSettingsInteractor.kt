package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

/** General settings the profile screen shows a summary of. */
interface IGeneralSettingsInteractor {

    /** The phone-book sync state now and on each change. */
    fun observeSyncStatus(): Flowable<SyncStatus>
}
