/*
 * The delay can be cancelled, so cancelling the returned Job before it ends skips the block.
 */
package com.daldevo.usip.sdk.utils.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [block] in this scope after [delayMs]. */
fun CoroutineScope.launchDelayed(delayMs: Long, block: suspend CoroutineScope.() -> Unit): Job =
    launch {
        delay(delayMs)
        block()
    }
