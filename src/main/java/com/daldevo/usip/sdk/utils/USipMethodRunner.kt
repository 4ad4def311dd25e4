/*
 * Runs SDK calls on one coroutine dispatcher and turns their failures into SDK exceptions. execute
 * blocks the caller until the block ends, runSuspend starts the block in the background and only
 * logs failures, and invoke switches dispatcher inside a coroutine. On a thread whose name starts
 * with SIP_THREAD_NAME, execute and invoke run the block in place.
 */
package com.daldevo.usip.sdk.utils

import com.daldevo.usip.sdk.utils.errors.UErrorMapper
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class USipMethodRunner(
    private val errorMapper: UErrorMapper,
    private val logger: SipLogger,
    private val dispatcher: CoroutineDispatcher
) : MethodRunner {
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /** Work started from the SIP thread itself runs in place, so it cannot wait on itself. */
    private fun onSipThread() = Thread.currentThread().name.startsWith(SIP_THREAD_NAME)

    override fun execute(block: suspend () -> Any?): Any? {
        // Cancellation is rethrown untouched so it still ends the coroutine; any other failure is
        // logged, then rethrown as the USipException that errorMapper gives.
        val guarded: suspend () -> Any? = {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.e(ULogType.Sdk, "SDK method failed: ${e.message}", e)
                throw errorMapper.map(e)
            }
        }
        return if (onSipThread()) runBlocking { guarded() } else runBlocking(dispatcher) { guarded() }
    }

    override fun runSuspend(block: suspend () -> Unit) {
        // The caller gets no result or error back, and the SupervisorJob keeps one failed task
        // from cancelling the rest.
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.e(ULogType.Sdk, "SDK task failed: ${e.message}", e)
            }
        }
    }

    override suspend fun <T> invoke(block: () -> T): T =
        if (onSipThread()) block() else withContext(dispatcher) { block() }

    companion object {
        const val SIP_THREAD_NAME = "usip-pjsip"
    }
}
