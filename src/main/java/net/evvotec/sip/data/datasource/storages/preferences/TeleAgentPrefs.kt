/*
 * Reads and writes a single session-id key in the tele_agent_prefs file, separate from the
 * sessionId key in SharedPrefs' app_prefs file. A missing id reads as empty, and clear empties the
 * whole file.
 */
package net.evvotec.sip.data.datasource.storages.preferences

import android.content.Context

/** The tele-agent session id, kept in its own preferences file. */
class TeleAgentPrefs(context: Context) : ITeleAgentPrefs {

    private val prefs = context.getSharedPreferences("tele_agent_prefs", Context.MODE_PRIVATE)

    override fun getSessionId(): String = prefs.getString(KEY_SESSION_ID, null).orEmpty()

    override fun setSessionId(sessionId: String) = prefs.edit().putString(KEY_SESSION_ID, sessionId).apply()

    override fun clearSessionId() = prefs.edit().remove(KEY_SESSION_ID).apply()

    override fun clear() = prefs.edit().clear().apply()

    private companion object {
        const val KEY_SESSION_ID = "sessionId"
    }
}
