package net.evvotec.sip.data.datasource.remoteconfig

/**
 * Values the app takes from its remote configuration: feature switches, limits and the Opus
 * codec profile.
 */
interface IRemoteConfig {
    val isNackEnabled: Boolean
    val sipRegFlow: RemoteConfigSipRegFlow
    val isJapaneseSortingEnabled: Boolean
    val isStartForegroundServiceEnabled: Boolean
    val recentActivitiesLimit: Int
    val callRatingDialogPeriodHours: Int

    /** The server environment the analytics configuration reports. */
    val environment: String

    fun isUserCallQualityEnabled(): Boolean
    fun isHuntGroupPresenceEnabled(): Boolean
    fun isUpgradeCheckEnabled(): Boolean

    /** Null when the configuration holds no profile; the SIP manager then keeps its defaults. */
    fun getOpusProfile(): OpusProfile?
}
