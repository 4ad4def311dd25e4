package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

/** The chosen ringtone, kept in the preferences; the app bundles no ringtones of its own. */
class RingtonesStorage(private val prefs: ISharedPrefs) : IRingtonesStorage {

    override fun getRingtones(): List<*> = emptyList<String>()

    override fun setRingtone(ringtone: String?) = prefs.setRingtoneUri(ringtone)

    override fun getRingtone(): String? = prefs.getRingtoneUri()
}
