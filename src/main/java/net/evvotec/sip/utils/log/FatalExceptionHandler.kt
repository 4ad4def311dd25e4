/*
 * Logs any uncaught throwable as an error tagged "FATAL EXCEPTION", then passes it on to the
 * previously installed default handler when there is one.
 */
package net.evvotec.sip.utils.log

class FatalExceptionHandler(
    private val logger: UncaughtExceptionLogger,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logger.logger
            .error(throwable, "FATAL EXCEPTION", null)

        defaultHandler?.uncaughtException(thread, throwable)
    }
}
