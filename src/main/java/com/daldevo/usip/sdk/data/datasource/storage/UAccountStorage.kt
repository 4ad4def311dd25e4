/*
 * Holds one account and its data in volatile fields. saveAccountData and saveData both write the
 * same field, and every setter accepts null.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UAccount
import com.daldevo.usip.sdk.domain.model.UAccountData
import javax.inject.Singleton

@Singleton
class UAccountStorage : AccountStorage {
    @Volatile private var account: UAccount? = null
    @Volatile private var accountData: UAccountData? = null

    override fun getAccount(): UAccount? = account
    override fun setAccount(account: UAccount?) { this.account = account }
    override fun getAccountData(): UAccountData? = accountData
    override fun saveAccountData(data: UAccountData?) { accountData = data }
    override fun saveData(data: UAccountData?) { accountData = data }

    /** Drops the account (deleting it in the library) and its data. */
    @Synchronized
    override fun clear() {
        // The delete runs while the field still refers to the account. Because clear is
        // synchronized, a second clear sees null and skips the delete.
        account?.delete()
        account = null
        accountData = null
    }
}
