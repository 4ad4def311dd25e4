/*
 * Every property reads the private shared preferences file at the moment it is asked, with nothing
 * cached, so a value written to that file later is seen at the next read. Switches and limits fall
 * back to fixed defaults, the registration flow is matched from a stored name, and the Opus
 * profile is put together from four separate keys.
 */
package net.evvotec.sip.data.datasource.remoteconfig

import android.content.Context

/**
 * IRemoteConfig over the last fetched configuration values (prefs "remote_config"); a value not
 * fetched yet has its in-app default.
 */
class RemoteConfig(context: Context) : IRemoteConfig {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override val isNackEnabled: Boolean get() = prefs.getBoolean("nack_enabled", false)

    /**
     * The stored name is matched to a constant ignoring case, so "enabled" gives ENABLED; a
     * missing or unknown name gives LOCAL.
     */
    override val sipRegFlow: RemoteConfigSipRegFlow
        get() = prefs.getString("sip_reg_flow", null)
            ?.let { name -> RemoteConfigSipRegFlow.values().firstOrNull { it.name.equals(name, true) } }
            ?: RemoteConfigSipRegFlow.LOCAL

    override val isJapaneseSortingEnabled: Boolean get() = prefs.getBoolean("japanese_sorting_enabled", false)

    override val isStartForegroundServiceEnabled: Boolean get() = prefs.getBoolean("start_foreground_service_enabled", true)

    override val recentActivitiesLimit: Int get() = prefs.getInt("recent_activities_limit", 100)

    override val callRatingDialogPeriodHours: Int get() = prefs.getInt("call_rating_dialog_period_hours", 24)

    override val environment: String get() = prefs.getString("environment", null) ?: "prod"

    override fun isUserCallQualityEnabled(): Boolean = prefs.getBoolean("user_call_quality_enabled", true)

    override fun isHuntGroupPresenceEnabled(): Boolean = prefs.getBoolean("hunt_group_presence_enabled", false)

    override fun isUpgradeCheckEnabled(): Boolean = prefs.getBoolean("upgrade_check_enabled", true)

    override fun getOpusProfile(): OpusProfile? {
        // With none of the four Opus keys stored the result is null, not a profile of all-null
        // fields; with even one stored, each absent key stays null.
        if (OPUS_KEYS.none(prefs::contains)) return null
        // The check with contains tells an absent key from a stored zero, so a stored 0 stays 0
        // rather than null. Packet loss is read as an Int, the other three as Long.
        return OpusProfile(
            packetTimeMs = prefs.longOrNull("opus_packet_time_ms"),
            bitRate = prefs.longOrNull("opus_bit_rate"),
            sampleRate = prefs.longOrNull("opus_sample_rate"),
            packetLossPercents = if (prefs.contains("opus_packet_loss_percents")) prefs.getInt("opus_packet_loss_percents", 0) else null,
        )
    }

    /**
     * Yields null for an absent key, so the 0L default handed to getLong is never the answer.
     */
    private fun android.content.SharedPreferences.longOrNull(key: String): Long? =
        if (contains(key)) getLong(key, 0L) else null

    companion object {
        const val PREFS_NAME = "remote_config"
        /**
         * getOpusProfile only builds a profile when one of these keys is stored, so any key it
         * reads must also be listed here.
         */
        private val OPUS_KEYS = listOf("opus_packet_time_ms", "opus_bit_rate", "opus_sample_rate", "opus_packet_loss_percents")
    }
}
