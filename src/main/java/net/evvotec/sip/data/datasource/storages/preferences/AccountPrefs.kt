package net.evvotec.sip.data.datasource.storages.preferences

import net.evvotec.sip.CallScapeApp
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The signed-in account's user data, kept in Android's account manager.
 */
class AccountPrefs {

    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.DataSource.File, AppFeature.Common)

    /** Writes (or with null, removes) [key] on the signed-in account; nothing without an account. */
    fun setAccountData(key: String, value: String?) {
        val account = CallScapeApp.getAccount() ?: return
        CallScapeApp.accountManager.setUserData(account, key, value)
    }
}
