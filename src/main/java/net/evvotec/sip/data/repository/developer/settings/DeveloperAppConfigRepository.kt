/*
 * Implements IAppConfigRepository with no backing data. Every boolean flag, the recent activities
 * limit, the call rating period and the interaction timeout throw NullPointerException. The
 * remaining numeric getters return zero, and the config lifecycle methods do nothing. Callers that
 * read it must stay off the throwing getters or catch the exception. Nothing here holds state, so
 * call order has no effect.
 */
package net.evvotec.sip.data.repository.developer.settings

import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

class DeveloperAppConfigRepository : IAppConfigRepository {

    /**
     * These seven flag getters throw on each call instead of returning a value.
     */
    override fun isNewSipRegFlowChangesAvailable(): Boolean = throw NullPointerException()
    override fun isNewSipRegFlowEnabled(): Boolean = throw NullPointerException()
    override fun isJapaneseSortingEnabled(): Boolean = throw NullPointerException()
    override fun isStartForegroundServiceEnabled(): Boolean = throw NullPointerException()
    override fun isMessageHistoryEnabled(): Boolean = throw NullPointerException()
    override fun isFileSharingEnabled(): Boolean = throw NullPointerException()
    override fun isChatEnabled(): Boolean = throw NullPointerException()

    override fun getRecentActivitiesLimit(): Int = throw NullPointerException()
    /**
     * This is zero here, against 50 in HumanAppConfigRepository.
     */
    override fun getHistoryLimit(): Int = 0
    override fun getCallRatingDialogPeriodHours(): Int = throw NullPointerException()
    override fun getInteractionTimeout(): Long = throw NullPointerException()

    /**
     * Each of these returns 0, where HumanAppConfigRepository returns 200, one day or -1.
     */
    override fun getCallBlockingSearchDebounceMillis(): Long = 0L
    override fun getPushTokenResubscribeDelayMillis(): Long = 0L
    override fun getChannelSearchDebounceMillis(): Long = 0L
    override fun getCompanySmsChatSearchDebounceMillis(): Long = 0L
    override fun getUpdateIntervalMillis(): Long = 0L

    override fun getNotSentStatusDelay(): Long = 0L
    override fun getHgStatusPeriodDays(): Int = 0
    override fun getHgStatusChunkSize(): Int = 0
    override fun getMinSearchQueryLength(): Int = 0
    override fun getCallHistoryPageSize(): Int = 0

    /**
     * Lifecycle and storage hooks are empty, so calling them in any order changes nothing.
     */
    override fun lockConfig() {}
    override fun unlockConfig() {}
    override fun persistConfig() {}
    override fun releaseResources() {}
    override fun openConfigEditor() {}
    override fun closeConfigEditor() {}

    /**
     * This always throws, so the new SIP registration flow cannot be switched through this implementation.
     */
    override fun setNewSipRegFlowEnabled(enabled: Boolean) { throw NullPointerException() }

    /**
     * These hooks also have empty bodies.
     */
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
