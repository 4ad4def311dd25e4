package net.evvotec.sip.domain.repository.developer.settings

import java.util.concurrent.TimeUnit

/**
 * Getters ending in Millis return milliseconds.
 */
interface IAppConfigRepository {

    fun isNewSipRegFlowChangesAvailable(): Boolean

    fun prepareStorage()

    fun refreshConfig()

    fun closeConfigEditor()

    fun unlockConfig()

    fun setNewSipRegFlowEnabled(enabled: Boolean)

    fun applyDefaults()

    fun isNewSipRegFlowEnabled(): Boolean

    fun lockConfig()

    fun startPolling()

    fun getRecentActivitiesLimit(): Int

    fun releaseResources()

    fun clearLogs()

    fun verifyConfig()

    fun stopPolling()

    fun syncConfig()

    fun getCallRatingDialogPeriodHours(): Int

    fun requestRefresh()

    fun migrateStorage()

    fun isChatEnabled(): Boolean

    fun notifyConfigChanged()

    fun getHistoryLimit(): Int

    fun clearCache()

    fun openConfigEditor()

    fun getCallBlockingSearchDebounceMillis(): Long

    fun isJapaneseSortingEnabled(): Boolean

    fun getInteractionTimeout(): Long

    fun getUpdateIntervalMillis(): Long

    fun isStartForegroundServiceEnabled(): Boolean

    fun flushPreferences()

    fun loadDefaults()

    fun persistConfig()

    fun isFileSharingEnabled(): Boolean

    fun getCompanySmsChatSearchDebounceMillis(): Long

    fun scheduleSync()

    fun getPushTokenResubscribeDelayMillis(): Long

    fun getChannelSearchDebounceMillis(): Long

    fun getNotSentStatusDelay(): Long

    fun getMinSearchQueryLength(): Int

    fun getCallHistoryPageSize(): Int

    /** How many days back one hunt-group status request of the call history reaches. */
    fun getHgStatusPeriodDays(): Int

    /** How many hunt-group calls one status request asks for. */
    fun getHgStatusChunkSize(): Int

    fun resetConfig()

    fun isMessageHistoryEnabled(): Boolean

    /** Developer switches of the messaging requests after login; on unless a build turns them off. */
    fun isInitialRecentRequestEnabled(): Boolean = true

    fun isInitialRecentDiffRequestEnabled(): Boolean = true

    fun isRosterAfterReconnectEnabled(): Boolean = true

    companion object {
        /**
         * The TimeUnit conversion gives 5 × 60 × 1000 = 300000 ms, computed once when the
         * companion object initialises.
         */
        val DEFAULT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5)

        init {
            TimeUnit.MINUTES.toMillis(1)
            TimeUnit.MINUTES.toMillis(20)
        }

        val DEFAULT_ENABLED = true
    }
}
