package net.evvotec.sip.data.datasource.storages

import android.content.Context
import android.content.SharedPreferences

/**
 * The SIP settings screen's flags (shown, in use, required), in a preferences file of their own.
 * The required flag reads false until the settings screen unlocks the SIP settings.
 */
class SipSettingsStorage(context: Context) : ISipSettingsStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun isSipSettingEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    override fun setSipSettingEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()

    override fun isSipSettingActive(): Boolean = prefs.getBoolean(KEY_ACTIVE, false)

    override fun setSipSettingActive(active: Boolean) = prefs.edit().putBoolean(KEY_ACTIVE, active).apply()

    override fun isSipSettingRequired(): Boolean = prefs.getBoolean(KEY_REQUIRED, false)

    override fun unlockSipSettings() = prefs.edit().putBoolean(KEY_REQUIRED, true).apply()

    override fun resetSipSettings() = prefs.edit().remove(KEY_ENABLED).remove(KEY_ACTIVE).apply()

    /** Drops every flag, at sign-out. */
    fun clearSipSettings() = prefs.edit().clear().apply()

    private companion object {
        const val PREFS_NAME = "sip_settings"
        const val KEY_ENABLED = "sipSettingEnabled"
        const val KEY_ACTIVE = "sipSettingActive"
        const val KEY_REQUIRED = "sipSettingRequired"
    }
}
