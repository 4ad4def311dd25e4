package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ICallHistoryPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

/**
 * Keeps the ISharedPrefs it is built with and shows the call history's part of it as [prefs].
 */
class CallHistoryStorage(
    private val sharedPrefs: ISharedPrefs
) : ICallHistoryStorage {
    /** The call history's part of the app preferences. */
    val prefs: ICallHistoryPrefs
        get() = sharedPrefs
}
