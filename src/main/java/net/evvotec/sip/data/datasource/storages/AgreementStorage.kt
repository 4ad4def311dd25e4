package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

/**
 * Keeps only the ISharedPrefs it is built with, which hold the acceptance.
 */
class AgreementStorage(
    val prefs: ISharedPrefs
) : IAgreementStorage
