/*
 * Declares the account registration contract. Getters, saving, observers and teardown are
 * abstract, while six methods have default bodies that throw IllegalStateException, so an
 * implementation that does not override one fails only when it is called, with a message naming
 * the class to use.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.events.account.AttemptsObserver
import com.daldevo.usip.sdk.domain.model.UAccountData

/**
 * The account's registration. UIp4AccountRepository (IPv4 only, library retries) and
 * UIpDualAccountRepository (IPv4 then IPv6) each support a part; the rest throws.
 */
interface AccountRepository {
    /**
     * Returns Any?, so callers must cast the result before using members of the concrete account
     * type.
     */
    suspend fun getAccount(): Any?
    suspend fun getAccountById(accountId: Long): Any?
    fun saveAccount(data: UAccountData)
    /**
     * The default throws, so only an override can take the registration state and code for an
     * account id.
     */
    fun updateState(accountId: Long, regState: Int, regStateCode: Long): Unit =
        throw IllegalStateException("Use UIpDualAccountRepository instead.")
    fun clear()
    fun addObserver(observer: AttemptsObserver?)
    fun removeObserver(observer: AttemptsObserver)
    fun release()
    /**
     * This, refresh and the retry methods below throw by default.
     */
    fun sync(): Unit = throw IllegalStateException("Use UIp4AccountRepository instead.")
    fun refresh(): Unit = throw IllegalStateException("Use UIp4AccountRepository instead.")
    fun reset()
    fun stopRetryRegistration(): Unit = throw IllegalStateException("Use UIp4AccountRepository instead.")
    fun resetRetryRegistration(): Unit = throw IllegalStateException("Use UIp4AccountRepository instead.")
    fun registerAccountAsync(regExpiresSec: Long, state: Int, regRetryIntervalSec: Long): Unit =
        throw IllegalStateException("Use UIp4AccountRepository instead.")
}
