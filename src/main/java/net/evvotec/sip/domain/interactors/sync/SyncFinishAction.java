/*
 * Completion step of the contacts sync, created and run in SyncAdapterInteractor's doOnComplete
 * with the current time. It marks the sync finished in the interactor's storage, saves that time
 * as the contacts sync time, reports a successful sync to the analytics helper and logs.
 */
package net.evvotec.sip.domain.interactors.sync;

import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sipdata.utils.log.Logger;

import rx.functions.Action0;

public final class SyncFinishAction implements Action0 {
    public final SyncAdapterInteractor interactor;
    public final Long timestamp;

    public SyncFinishAction(SyncAdapterInteractor interactor, Long timestamp) {
        this.interactor = interactor;
        this.timestamp = timestamp;
    }

    @Override // rx.functions.Action0
    public final void call() {
        SyncAdapterInteractor syncAdapterInteractor = this.interactor;
        IGlobalStorage iGlobalStorage = syncAdapterInteractor.storage;
        iGlobalStorage.markContactsSyncFinished();
        iGlobalStorage.setContactsSyncTime(this.timestamp);
        Logger logger = syncAdapterInteractor.logger;
        SyncAnalyticsHelper syncAnalyticsHelper = syncAdapterInteractor.analyticsHelper;
        // Reports success with the helper's own last sync state, the same call the interactor
        // makes with false on failure.
        syncAnalyticsHelper.trackSync(syncAnalyticsHelper.getLastSyncState(), true);
        logger.log("Contacts sync finished.", null);
    }
}
