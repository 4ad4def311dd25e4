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

import rx.Completable;
import rx.Single;

/**
 * Held once per component carrying UserScope. SyncFinishAction reads storage, logger and
 * analyticsHelper straight from these public fields, so renaming or hiding them breaks it.
 */
@UserScope
public class SyncAdapterInteractor implements ISyncAdapterInteractor {
    public final IAccountInfoRepository accountInfoRepository;
    public final IAccountRepository accountRepository;
    public final SyncAnalyticsHelper analyticsHelper;
    public final IAppStateRepository appStateRepository;
    public final IContactRepository contactRepository;
    /**
     * Logs under the domain level and the AD contacts sync feature.
     */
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
        // Throws NullPointerException here, when performSync is called, rather than later when the
        // returned Completable is subscribed.
        Objects.requireNonNull(iGlobalStorage);
        return Single.j(new com.google.firebase.crashlytics.internal.common.f(iGlobalStorage, 17)).h(new com.google.firebase.appcheck.internal.a_2(this, force, 2));
    }
}
