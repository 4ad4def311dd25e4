/*
 * Implements IContactCenterPrefs over a private preferences file. One call writes the POP and the
 * flag together; reads fall back to an empty POP and false, and clear empties the whole file.
 */
package net.evvotec.sip.data.datasource.storages.preferences

import android.content.Context

/** What the last contact-center check found, kept in its own preferences file. */
class ContactCenterPrefs(context: Context) : IContactCenterPrefs {

    private val prefs = context.getSharedPreferences("contact_center_prefs", Context.MODE_PRIVATE)

    /**
     * A null pop removes the key, since SharedPreferences treats a null string as removal, so
     * getPop then returns empty.
     */
    override fun setContactCenterInfo(pop: String?, hasContactCenter: Boolean) =
        prefs.edit().putString(KEY_POP, pop).putBoolean(KEY_HAS_CONTACT_CENTER, hasContactCenter).apply()

    override fun hasContactCenter(): Boolean = prefs.getBoolean(KEY_HAS_CONTACT_CENTER, false)

    override fun getPop(): String = prefs.getString(KEY_POP, null).orEmpty()

    override fun clear() = prefs.edit().clear().apply()

    private companion object {
        const val KEY_POP = "pop"
        const val KEY_HAS_CONTACT_CENTER = "hasContactCenter"
    }
}
