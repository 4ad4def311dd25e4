/*
 * Passes the phone-book sync state stream through from the mobile contacts sync interactor,
 * casting each item to SyncStatus, so the profile screen needs only this interactor.
 */
package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

class GeneralSettingsInteractor(
    private val mobileContactsSyncInteractor: IMobileContactsSyncInteractor
) : IGeneralSettingsInteractor {

    override fun observeSyncStatus(): Flowable<SyncStatus> =
        mobileContactsSyncInteractor.observeSyncState().map { it as SyncStatus }
}
