package com.daldevo.usip.sdk.utils.call

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs call actions and IP changes one at a time.
 */
interface CallActionsLock {
    suspend fun <T> withLock(action: suspend () -> T): T
}

class UCallActionsLock : CallActionsLock {
    private val mutex = Mutex()

    override suspend fun <T> withLock(action: suspend () -> T): T = mutex.withLock { action() }
}
