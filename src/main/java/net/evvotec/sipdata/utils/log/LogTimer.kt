package net.evvotec.sipdata.utils.log

import android.os.SystemClock

/**
 * Logs how long passed since it was made.
 */
class LogTimer(private val logger: ILogger) {

    private val startTime: Long = SystemClock.elapsedRealtime()

    fun logElapsed(message: String, feature: AppFeature) {
        logger.info("$message: ${SystemClock.elapsedRealtime() - startTime} ms", feature)
    }
}
