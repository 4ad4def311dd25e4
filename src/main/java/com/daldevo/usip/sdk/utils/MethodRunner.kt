package com.daldevo.usip.sdk.utils

/**
 * Runs SDK work on the one thread that talks to the SIP library.
 */
interface MethodRunner {
    /** Runs [block] there and waits for its result; failures come back as USipException. */
    fun execute(block: suspend () -> Any?): Any?

    /** Starts [block] there without waiting. */
    fun runSuspend(block: suspend () -> Unit)

    /** Runs [block] there from a coroutine. */
    suspend operator fun <T> invoke(block: () -> T): T
}
