package com.daldevo.usip.sdk.utils.transactions

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Gives one thread at a time access to a storage; transactions nest on the same thread.
 */
class Transaction<T>(private val value: T) {
    private val lock = ReentrantLock()

    fun <R> read(block: (T) -> R): R = lock.withLock { block(value) }

    fun <R> write(block: (T) -> R): R = lock.withLock { block(value) }

    operator fun <R> invoke(block: (T) -> R): R = read(block)
}
