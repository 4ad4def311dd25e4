package net.evvotec.sip.data.datasource.storages

import android.content.SharedPreferences

/**
 * Remembers whether the user was told that emergency calling was switched on for them.
 */
class E911Storage(private val prefs: SharedPreferences) {

    fun isAuto911EnabledToExporterRequestSent(): Boolean =
        prefs.getBoolean(KEY_AUTO_911_SENT, false)

    fun setAuto911EnabledToExporterRequestSent() {
        prefs.edit().putBoolean(KEY_AUTO_911_SENT, true).apply()
    }

    private companion object {
        const val KEY_AUTO_911_SENT = "auto911EnabledToExporterRequestSent"
    }
}
