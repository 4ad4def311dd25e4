package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

/**
 * Keeps only the ISharedPrefs it is built with; declares no members of its own.
 */
class AgreementStorage(
    private val sharedPrefs: ISharedPrefs
) : IAgreementStorage
