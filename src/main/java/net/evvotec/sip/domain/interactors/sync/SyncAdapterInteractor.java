/*
 * Runs the whole contacts sync as one Completable. On each subscription it starts the analytics
 * timing, then chains the repository sync steps so each starts only once the previous one
 * completes, and a failure in any step skips the rest. Success hands off to SyncFinishAction,
 * which reads this class's public storage, logger and analytics helper fields to record the
 * finish. Failure reports an unsuccessful sync to the same helper and logs an error.
 */
package net.evvotec.sip.domain.interactors.sync;

import java.util.Objects;

import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sip.di.application.user.UserScope;
import net.evvotec.sip.domain.repository.app.IAppStateRepository;
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository;
import net.evvotec.sip.domain.repository.auth.IAccountRepository;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import io.reactivex.rxjava3.core.Completable;

@UserScope
public class SyncAdapterInteractor implements ISyncAdapterInteractor {
    public final IAccountInfoRepository accountInfoRepository;
    public final IAccountRepository accountRepository;
    public final SyncAnalyticsHelper analyticsHelper;
    public final IAppStateRepository appStateRepository;
    public final IContactRepository contactRepository;
    public final Logger logger = LoggerFactory.create(AppSoftwareLevel.Domain.INSTANCE, AppFeature.User.Contacts.AD.Sync.INSTANCE);
    public final IGlobalStorage storage;

    public SyncAdapterInteractor(IGlobalStorage storage, IAccountRepository accountRepository, IAccountInfoRepository accountInfoRepository, IContactRepository contactRepository, SyncAnalyticsHelper analyticsHelper, IAppStateRepository appStateRepository) {
        this.storage = storage;
        this.accountRepository = accountRepository;
        this.accountInfoRepository = accountInfoRepository;
        this.contactRepository = contactRepository;
        this.analyticsHelper = analyticsHelper;
        this.appStateRepository = appStateRepository;
    }

    @Override // net.evvotec.sip.domain.interactors.sync.ISyncAdapterInteractor
    public final Completable performSync(boolean force) {
        IGlobalStorage iGlobalStorage = this.storage;
        // Throws a NullPointerException as soon as performSync is called if no storage was
        // injected, rather than later when SyncFinishAction writes to it.
        Objects.requireNonNull(iGlobalStorage);
        // Directory first, then favorites and PPNs, personal contacts and conference bridges; a
        // forced (manual) sync asks the servers past their caches.
        return io.reactivex.rxjava3.core.Completable.defer(() -> {
            // This runs inside defer, so timing starts and the log line is written at each
            // subscription, not when performSync builds the Completable. Each subscription also
            // builds and runs the whole chain afresh.
            analyticsHelper.startSync();
            logger.log("Contacts sync started.", null);
            // Only the directory and favorites steps pass force; personal contacts and conference
            // bridges always get true, and ignoreElement drops their emitted results. The
            // favorites step sits in its own defer, so getAccountInfo() is read only after the
            // directory sync completes.
            return contactRepository.getActiveDirectoryDelegate().syncAllContacts(force)
                    .andThen(io.reactivex.rxjava3.core.Completable.defer(() -> contactRepository.getFavoritesDelegate()
                            .syncFavoritesAndPPNs(accountInfoRepository.getAccountInfo(), force)))
                    .andThen(contactRepository.getPersonalDelegate().syncAllContacts(true).ignoreElement())
                    .andThen(contactRepository.getConfBridgeDelegate().syncAllContacts(true).ignoreElement());
        })
                .doOnComplete(() -> new SyncFinishAction(this, System.currentTimeMillis()).call())
                .doOnError(error -> {
                    // No sync time is written to storage on failure. doOnError only observes, so
                    // the error still reaches the subscriber.
                    analyticsHelper.trackSync(analyticsHelper.getLastSyncState(), false);
                    logger.error("Contacts sync failed.", null);
                });
    }

    /** The helper that times the syncs (Kotlin callers read it as syncAnalyticsHelper). */
    public final SyncAnalyticsHelper getSyncAnalyticsHelper() {
        return analyticsHelper;
    }
}
