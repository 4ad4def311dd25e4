package net.evvotec.sip.domain.interactors.main

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import android.content.ContentResolver
import android.os.Bundle
import com.daldevo.uanalytics.IAnalytics
import io.reactivex.rxjava3.core.Single as Rx3Single
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.data.datasource.sip.GetBlockedPhoneNumbersWorker
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.domain.analytics.MainAnalyticsHelper
import net.evvotec.sip.domain.repository.administration.IAppAdministrationRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.domain.repository.client_instance.IClientInstanceRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.crashlytics.ICrashlyticsRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.utils.AppUtils
import net.evvotec.sip.utils.ThemeController
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Completable
import rx.Single

/**
 * The main screen's work. The steps it chains live in MainInteractorStep (user services and
 * analytics), ClientInstanceSyncCallable (daily client-instance update)
 * and DispatchingAction ops 12 and 13, which read the fields below.
 */
class MainInteractor(
    private val context: Context,
    @JvmField val accountRepository: IAccountRepository,
    @JvmField val accountHandler: AccountHandler,
    @JvmField val mainAnalyticsHelper: MainAnalyticsHelper,
    @JvmField val featuresRepository: IFeaturesRepository,
    @JvmField val contactRepository: IContactRepository,
    @JvmField val analyticManager: IAnalytics,
    @JvmField val clientInstanceSettings: ClientInstanceSettings,
    @JvmField val clientInstanceRepository: IClientInstanceRepository,
    @JvmField val systemSettingsRepository: ISystemSettingsRepository,
    @JvmField val userDelegate: ICrashlyticsRepository,
    @JvmField val authStorage: TokenProvider,
    @JvmField val appUtils: AppUtils,
    @JvmField val remoteConfig: IRemoteConfig,
    @JvmField val themeController: ThemeController,
    @JvmField val preferencesManager: IGlobalStorage,
    @JvmField val cleanAppCacheUseCase: ICacheCleaner,
    private val appAdministrationRepository: IAppAdministrationRepository,
    private val createSmsJidUseCase: CreateSmsJidUseCase
) : IMainInteractor {

    @JvmField
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain, AppFeature.User.Main)

    /** The screen RouterActivity left pending (dial pad, chats chooser), else the call history. */
    override fun getDefaultFragmentTag(): String {
        val pending = preferencesManager.getPendingFragmentTag()
        preferencesManager.setPendingFragmentTag(null)
        return pending ?: "CallHistoryFragment"
    }

    override fun isUpgradeRequired(): Single<Boolean> = appAdministrationRepository.isUpgradeRequired()

    override fun onMainViewAttached() {
        logger.info("[onMainViewAttached]", null)
    }

    /** Sets up the periodic contacts sync of the device account and hands the account on. */
    override fun initMainView() {
        val account = accountRepository.getAccount()
        if (account != null) {
            try {
                // The period is in seconds: 86400 s = 24 hours.
                ContentResolver.setIsSyncable(account, SYNC_AUTHORITY, 1)
                ContentResolver.addPeriodicSync(account, SYNC_AUTHORITY, Bundle.EMPTY, 86400L)
                ContentResolver.setSyncAutomatically(account, SYNC_AUTHORITY, true)
                // A sync counts as in progress when it is either active or pending; one is requested
                // only if none runs and no sync time has been recorded yet.
                val syncInProgress = ContentResolver.isSyncActive(account, SYNC_AUTHORITY) ||
                    ContentResolver.isSyncPending(account, SYNC_AUTHORITY)
                if (!syncInProgress && CallScapeApp.instance.getLastSyncTime() <= 0L) {
                    SyncManager.requestSync(account, false)
                }
            } catch (e: Exception) {
                // Setup failures are only logged, so the account is still handed on.
                logger.logError(e, "failed to start periodic account and sync", null)
            }
        }
        // This runs even when account is null.
        accountHandler.onAccountLoaded(account)
    }

    /** Blocked numbers are fetched once a day. */
    override fun enableCallBlocking() {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            GetBlockedPhoneNumbersWorker.TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(GetBlockedPhoneNumbersWorker::class.java, 1, TimeUnit.DAYS).build()
        )
    }

    /** Identifies the user to analytics once the API token is there (MainInteractorStep 0..4). */
    override fun prepareMainScreen(): Completable = RxExtensions.toRxJava1Completable(
        Rx3Single.fromCallable { authStorage.getToken("scope.api") ?: "" }
            .flatMapCompletable(MainInteractorStep(this, 0) as io.reactivex.rxjava3.functions.Function<String, io.reactivex.rxjava3.core.CompletableSource>)
    )

    override fun onActivityStarted(): Completable = Completable.defer(ClientInstanceSyncCallable(this, 0) as rx.functions.Func0<Completable>)

    override fun onActivityStop(): Completable = Completable.fromAction { logger.info("[onActivityStop]", null) }

    override fun openSmsChat(number: String?): Single<String> =
        RxExtensions.toRxJava1Single(createSmsJidUseCase(number.orEmpty()))

    private companion object {
        const val SYNC_AUTHORITY = "com.necam.mobileuc.db"
    }
}
