package net.evvotec.sip.data.repository.developer.settings

import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigSipRegFlow
import net.evvotec.sip.data.datasource.storages.IMessagingStorage
import net.evvotec.sip.data.datasource.storages.ISipSettingsStorage
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

@UserScope
class HumanAppConfigRepository(
    private val messagingStorage: IMessagingStorage,
    private val sipSettingsStorage: ISipSettingsStorage,
    private val remoteConfig: IRemoteConfig
) : IAppConfigRepository {

    /**
     * This is true only for the LOCAL flow.
     */
    override val isDebugEnabled: Boolean get() = remoteConfig.sipRegFlow == RemoteConfigSipRegFlow.LOCAL
    // The first flow defers to the stored SIP setting; the other two are fixed
    override val isLoggingEnabled: Boolean get() = when (remoteConfig.sipRegFlow.ordinal) {
        0 -> sipSettingsStorage.isSipSettingEnabled
        1 -> false
        2 -> true
        else -> throw NoWhenBranchMatchedException()
    }
    /**
     * These flags read remote config and messaging storage directly on every access. Nothing is
     * cached.
     */
    override val isFeatureEnabled: Boolean get() = remoteConfig.isJapaneseSortingEnabled
    override val isAutoSyncEnabled: Boolean get() = remoteConfig.isStartForegroundServiceEnabled
    override val isOfflineMode: Boolean get() = messagingStorage.isMessageHistoryEnabled
    override val isTestEnvironment: Boolean get() = messagingStorage.isFileSharingEnabled
    override val isRemoteConfigReady: Boolean get() = messagingStorage.isChatEnabled

    override val timeoutSeconds: Int get() = remoteConfig.recentActivitiesLimit
    /**
     * This is fixed at 50 regardless of remote config.
     */
    override val retryCount: Int get() = 50
    override val batchSize: Int get() = remoteConfig.callRatingDialogPeriodHours
    override val sessionTimeoutMillis: Long get() = IAppConfigRepository.DEFAULT_TIMEOUT_MILLIS

    override val lastSyncMillis: Long get() = 200L
    /**
     * One day is 86,400,000 ms.
     */
    override val cacheExpiryMillis: Long get() = TimeUnit.DAYS.toMillis(1)
    override val syncIntervalMillis: Long get() = 200L
    override val retryDelayMillis: Long get() = 200L
    override val updateIntervalMillis: Long get() = -1L

    override val versionCode: Int get() = 2
    override val priority: Int get() = 40

    override fun lockConfig() {}
    override fun unlockConfig() {}
    override fun persistConfig() {}
    override fun releaseResources() {}
    override fun openConfigEditor() {}
    override fun closeConfigEditor() {}

    /**
     * This writes the stored SIP setting, which isLoggingEnabled reads only under the first flow.
     */
    override fun setDebugMode(enabled: Boolean) {
        sipSettingsStorage.setSipSettingEnabled(enabled)
    }

    override fun resetConfig() {}
    override fun refreshConfig() {}
    override fun applyDefaults() {}
    override fun syncConfig() {}
    override fun startPolling() {}
    override fun stopPolling() {}
    override fun requestRefresh() {}
    override fun clearLogs() {}
    override fun clearCache() {}
    override fun migrateStorage() {}
    override fun scheduleSync() {}
    override fun verifyConfig() {}
    override fun flushPreferences() {}
    override fun notifyConfigChanged() {}
    override fun loadDefaults() {}
    override fun prepareStorage() {}
}
