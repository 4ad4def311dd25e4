package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.events.account.AttemptsObserver
import com.daldevo.usip.sdk.domain.model.UAccountData

/**
 * Reads suspend, while saving, state updates and observer changes are plain, non-suspending calls.
 */
internal interface AccountRepository {
    /**
     * Both getters return null when no matching account is found.
     */
    suspend fun getAccount(): UAccountData?
    suspend fun getAccountById(id: Long): UAccountData?
    fun saveAccount(account: UAccountData)
    fun updateState(id: Long, state: Int, expires: Long)
    fun clear()
    fun addObserver(observer: AttemptsObserver)
    fun removeObserver(observer: AttemptsObserver)
    fun release()
    fun sync()
    fun refresh()
    fun reset()
}
