/*
 * Answers app configuration queries for a user scope by reading three sources. Remote config
 * covers the registration flow, sorting, foreground service and two limits. Messaging storage
 * covers chat, history and file sharing, and SIP settings storage holds the registration flow
 * switch. Other values are fixed constants, and the config lifecycle methods do nothing. Remote
 * config picks the flow, and only the flow at ordinal 0 lets the stored setting written by
 * setNewSipRegFlowEnabled decide the result.
 */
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
     * This is true only when remote config reports the LOCAL flow, and it does not read the stored
     * setting.
     */
    override fun isNewSipRegFlowChangesAvailable(): Boolean = remoteConfig.sipRegFlow == RemoteConfigSipRegFlow.LOCAL
    // The first flow defers to the stored SIP setting; the other two are fixed
    override fun isNewSipRegFlowEnabled(): Boolean = when (remoteConfig.sipRegFlow.ordinal) {
        // For example, with ordinal 0 and the stored setting on, this returns true. Ordinals 1 and
        // 2 ignore storage, and any later ordinal throws.
        0 -> sipSettingsStorage.isSipSettingEnabled()
        1 -> false
        2 -> true
        else -> throw NoWhenBranchMatchedException()
    }
    override fun isJapaneseSortingEnabled(): Boolean = remoteConfig.isJapaneseSortingEnabled
    override fun isStartForegroundServiceEnabled(): Boolean = remoteConfig.isStartForegroundServiceEnabled
    /**
     * Messaging flags read storage on every call, so changes there show up without rebuilding this
     * repository.
     */
    override fun isMessageHistoryEnabled(): Boolean = messagingStorage.isMessageHistoryEnabled()
    override fun isFileSharingEnabled(): Boolean = messagingStorage.isFileSharingEnabled
    override fun isChatEnabled(): Boolean = messagingStorage.isChatEnabled()

    override fun getRecentActivitiesLimit(): Int = remoteConfig.recentActivitiesLimit
    /**
     * This is fixed at 50 and is not taken from remote config.
     */
    override fun getHistoryLimit(): Int = 50
    override fun getCallRatingDialogPeriodHours(): Int = remoteConfig.callRatingDialogPeriodHours
    override fun getInteractionTimeout(): Long = IAppConfigRepository.DEFAULT_TIMEOUT_MILLIS

    override fun getCallBlockingSearchDebounceMillis(): Long = 200L
    /**
     * One day is 86,400,000 milliseconds.
     */
    override fun getPushTokenResubscribeDelayMillis(): Long = TimeUnit.DAYS.toMillis(1)
    override fun getChannelSearchDebounceMillis(): Long = 200L
    override fun getCompanySmsChatSearchDebounceMillis(): Long = 200L
    override fun getUpdateIntervalMillis(): Long = -1L

    override fun getNotSentStatusDelay(): Long = 30_000L
    override fun getHgStatusPeriodDays(): Int = 30
    override fun getHgStatusChunkSize(): Int = 50

    override fun getMinSearchQueryLength(): Int = 2
    override fun getCallHistoryPageSize(): Int = 40

    /**
     * These hooks have empty bodies, so no state changes whatever order they are called in.
     */
    override fun lockConfig() {}
    override fun unlockConfig() {}
    override fun persistConfig() {}
    override fun releaseResources() {}
    override fun openConfigEditor() {}
    override fun closeConfigEditor() {}

    /**
     * This writes the stored SIP setting, which isNewSipRegFlowEnabled reads only under the first flow.
     */
    override fun setNewSipRegFlowEnabled(enabled: Boolean) {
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
