/*
 * Implements AccountManager by forwarding each call to one of two account repositories, picked by
 * IP version. setIpVersion must run before any other method, because it sets both lateinit fields;
 * any earlier call throws UninitializedPropertyAccessException. register, updateAccount and
 * destroy act the same for both versions, while unregister and renewRegistration call different
 * repository methods depending on the version.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.data.datasource.repository.AccountRepository
import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion

internal class UAccountManager(
    private val ip4AccountRepository: AccountRepository,
    private val ipDualAccountRepository: AccountRepository,
    private val accountEventHandler: AccountEventHandler
) : AccountManager {

    private lateinit var ipVersion: SupportedIPVersion
    private lateinit var accountRepository: AccountRepository

    override suspend fun unregister() {
        if (ipVersion == SupportedIPVersion.V4) {
            accountRepository.release()
        } else {
            accountRepository.getAccount()
        }
    }

    override suspend fun renewRegistration(
        accountId: Long,
        expiresInSeconds: Long,
        statusCode: Int
    ) {
        if (ipVersion == SupportedIPVersion.V4) {
            // The repository takes statusCode before expiresInSeconds, the reverse of this
            // method's parameter order.
            accountRepository.registerAccountAsync(accountId, statusCode, expiresInSeconds)
        } else {
            accountRepository.getAccountById(accountId)
        }
    }

    override fun setIpVersion(ipVersion: SupportedIPVersion) {
        this.ipVersion = ipVersion
        // Example: DUAL_STACK selects ipDualAccountRepository. Any value other than V4 or
        // DUAL_STACK throws IllegalArgumentException after ipVersion has already been set, leaving
        // accountRepository unchanged.
        this.accountRepository = when (ipVersion) {
            SupportedIPVersion.V4 -> ip4AccountRepository
            SupportedIPVersion.DUAL_STACK -> ipDualAccountRepository
            else -> throw IllegalArgumentException("Unsupported IP version: $ipVersion")
        }
    }

    override fun destroy() {
        // Only the selected repository is cleared; the other one is not touched.
        accountRepository.clear()
        accountEventHandler.clear()
    }


    override fun register() {
        accountRepository.reset()
    }

    override fun updateAccount(accountData: UAccountData) {
        accountRepository.saveAccount(accountData)
    }
}
