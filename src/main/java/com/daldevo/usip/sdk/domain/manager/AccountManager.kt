/*
 * Declares account operations: choosing the IP version, saving account data, registering,
 * renewing, unregistering and teardown.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion

internal interface AccountManager {
    fun setIpVersion(ipVersion: SupportedIPVersion)

    fun updateAccount(accountData: UAccountData)

    suspend fun unregister()

    fun register()

    suspend fun renewRegistration(accountId: Long, expiresInSeconds: Long, statusCode: Int)

    fun destroy()
}
