/*
 * Holds the profile-scope operations for the signed-in user: loading the current user, reading the
 * profile name, device id and silent-mode state, deciding call-through availability, and logging
 * out. Logout has two phases. It first sets the app-wide CallScapeApp.isLogoutRequested flag and
 * clears Glide's memory cache on the calling thread. It then runs an ordered list of cleanup steps
 * on an io-scheduler worker, each inside its own try block. reset is another entry point into that
 * same logout path.
 */
package net.evvotec.sip.domain.interactors.profile

import android.content.Context

import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.daldevo.uanalytics.IAnalytics

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap

import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.DialogsToShowStorage
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.SipSettingsStorage
import net.evvotec.sip.data.datasource.storages.preferences.ILoginPrefs
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository
import net.evvotec.sip.data.repository.settings.IEmergencySettingsRepository
import net.evvotec.sip.data.repository.teleagent.IContactCenterRepository
import net.evvotec.sip.di.application.user.profile.ProfileScope
import net.evvotec.sip.domain.analytics.LogoutAnalyticsHelper
import net.evvotec.sip.domain.interactors.features.FeatureCheckerInteractor
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent
import net.evvotec.sip.domain.repository.about.IAboutRepository
import net.evvotec.sip.domain.repository.agreement.IAgreementRepository
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.crashlytics.ICrashlyticsRepository
import net.evvotec.sip.domain.repository.logger.ILoggerRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.domain.repository.sip.SipCallStatisticsRepository
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import net.evvotec.sip.utils.cache.ImageLoaderDiskCache
import net.evvotec.sip.utils.extensions.subscribeAndDispose
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

import net.evvotec.sip.workers.AgentKeepAliveWorker
import net.evvotec.sip.workers.FcmRegistrationWorker

/**
 * One instance per profile scope. All state lives in the injected repositories and storages, and
 * in the CallScapeApp flag that logout sets.
 */
@ProfileScope
class ProfileInteractor(
    private val context: Context,
    private val mContactRepository: IContactRepository,
    private val contactRepository: IContactRepository,
    private val callHistoryRepository: ICallHistoryRepository,
    private val voicemailRepository: IVoicemailsRepository,
    private val agreementRepository: IAgreementRepository,
    private val emergencySettingsRepository: IEmergencySettingsRepository,
    private val presenceRepository: IPresenceRepository,
    private val globalStorage: IGlobalStorage,
    private val crashlyticsRepository: ICrashlyticsRepository,
    private val sipSettingsStorage: SipSettingsStorage,
    private val sipCallStatisticsRepository: SipCallStatisticsRepository,
    private val localFilesRepository: ILocalFilesRepository,
    private val analytics: IAnalytics,
    private val glide: Glide,
    private val imageLoaderDiskCache: ImageLoaderDiskCache,
    private val dialogsToShowStorage: DialogsToShowStorage,
    private val configurationRepository: IConfigurationRepository,
    private val blockedNumberRepository: IBlockedNumberRepository,
    private val logoutAnalyticsHelper: LogoutAnalyticsHelper,
    private val silentModeRepository: ISilentModeRepository,
    private val loginPrefs: ILoginPrefs,
    private val featureCheckerInteractor: FeatureCheckerInteractor,
    private val callingNetworkStorage: ICallingNetworkStorage,
    private val teleAgentRepository: ITeleAgentRepository,
    private val contactCenterRepository: IContactCenterRepository,
    private val loggerRepository: ILoggerRepository,
    private val aboutRepository: IAboutRepository
) : IProfileInteractor {

    // Created on first use, tagged with the repository level and the user-session feature; its
    // only use is logging failed logout steps.
    private val logger: ILogger by lazyLogger(AppSoftwareLevel.Repository, AppFeature.User.Session)

    // Converts the current-user request into an RxJava1 Single through the project's
    // toRxJava1Single extension.
    override fun loadProfile() =
        mContactRepository.requestCurrentUser().toRxJava1Single()

    // Checks whether silent mode is enabled, unlike isSilentModeActive, which asks whether it is
    // currently in effect.
    override fun shouldAskLogoutConfirmationIfRinging() = silentModeRepository.isSilentModeEnabled()

    override fun logoutConfirmed() {
        // Set synchronously before any cleanup is scheduled, so code reading the flag sees the
        // logout even while the steps below are still pending.
        CallScapeApp.isLogoutRequested = true
        // Glide requires memory clearing on the main thread, so it happens here; clearDiskCache,
        // which must run off the main thread, is in the worker's list instead.
        glide.clearMemory()

        // The steps are scheduled on a worker rather than run inline, so logoutConfirmed returns
        // before they finish.
        val worker = RxSchedulers.instance().io().createWorker()
        worker.schedule {
            // Steps run in list order. For example, the logout analytics event in the first step
            // is tracked before analytics.reset(null) further down.
            val logoutArray = listOf<() -> Unit>(
                {
                    // Tracking and marking the user logged out happen only while the user is still
                    // logged in. A second logout therefore records no second event, but all later
                    // steps still run.
                    if (loginPrefs.isUserLoggedIn()) {
                        val logoutReason = LogoutReason.InitiatedByUser
                        logoutAnalyticsHelper.trackLogout(logoutReason)
                        loginPrefs.markUserLoggedOut()
                    }
                },
                agreementRepository::clearAgreement,
                glide::clearDiskCache,
                imageLoaderDiskCache::clear,
                { localFilesRepository.clearLocalFiles().await() },
                contactRepository::cleanUp,
                callHistoryRepository::clear,
                voicemailRepository::clear,
                emergencySettingsRepository::resetEmergencyState,
                presenceRepository::clear,
                globalStorage::resetSipPreferences,
                globalStorage::clearSipConfiguration,
                globalStorage::resetDebugMode,
                globalStorage::resetMobileContactsSyncStatus,
                { globalStorage.setUserCredentials(null, null, false) },
                { globalStorage.clearCachedData().await() },
                { globalStorage.clearPendingData().await() },
                { globalStorage.setAccountActive(false) },
                { analytics.reset(null) },
                { FcmRegistrationWorker.unregister(WorkManager.getInstance(context)) },
                crashlyticsRepository::clearUserData,
                sipSettingsStorage::clearSipSettings,
                sipCallStatisticsRepository::clear,
                dialogsToShowStorage::clear,
                configurationRepository::clearConfiguration,
                blockedNumberRepository::clearBlockedNumbers,
                {
                    // These three calls share one lambda and one try block. If logoutSession
                    // throws, reset and cancelKeepAliveWork are skipped for this logout.
                    teleAgentRepository.logoutSession().subscribeAndDispose()
                    contactCenterRepository.reset()
                    AgentKeepAliveWorker.cancelKeepAliveWork(context)
                },
                loggerRepository::cleanupLogsSync,
                aboutRepository::clearAboutSettings
            )

            // Each cleanup step runs on its own so a failing one does not stop the rest.
            for (action in logoutArray) {
                try {
                    // Only Exception is caught, so an Error thrown by a step ends the loop and the
                    // remaining steps do not run.
                    action()
                } catch (e: Exception) {
                    // Logged with a null message; the exception itself carries the detail.
                    logger.error(e, null)
                }
            }
            // Releases the worker once the single scheduled task has run every step.
            worker.unsubscribe()
        }
    }

    override fun getDeviceId(): String = globalStorage.getDeviceId()

    override fun isCallThroughAvailable(): Single<Boolean> {
        // The feature flag is checked first; when it is off, the DID number is never requested and
        // the calling network is left unchanged.
        return featureCheckerInteractor.isFeatureEnabled("features.voice.callThroughForAndroid")
            .toSingleDeferred()
            .flatMap {
                if (it) {
                    // Each enabled check fetches the user's DID number again and stores it as the
                    // calling network.
                    mContactRepository.getUserDIDPhoneNumber()
                        .map { userDIDNumber ->
                            callingNetworkStorage.setCallingNetwork(userDIDNumber)
                            // An empty number is still stored but reports false. For example, flag
                            // on and number "" stores "" and emits false, while a non-empty number
                            // emits true.
                            userDIDNumber.isNotEmpty()
                        }
                } else {
                    // Flag off emits false.
                    Single.just(false)
                }
            }
    }

    // Read from the current-user delegate on every access, not cached here.
    override val profileName: String
        get() = mContactRepository.getCurrentUserDelegate().name

    // Whether silent mode is in effect now, which may differ from whether it is enabled or
    // scheduled.
    override fun isSilentModeActive() = silentModeRepository.isSilentModeActive()

    /** Silent mode runs on its schedule. */
    override val isSilentModeScheduled: Boolean
        get() = silentModeRepository.getSilentModeEvent() is SilentModeEvent.Scheduled

    /** The logout confirmed from the profile screen's dialog. */
    override fun reset() = logoutConfirmed()

    /** [isCallThroughAvailable] under the interface's first name. */
    override fun saveProfile(): SingleFlatMap<*, *> = isCallThroughAvailable() as SingleFlatMap<*, *>
}
