/*
 * Writes log lines to Logcat: each level goes to the android.util.Log call of the same level, with
 * the tag, message and throwable unchanged. This is LoggerFactory's default platform logger.
 */
package net.evvotec.sipdata.utils.log.logger

import android.util.Log
import net.evvotec.sipdata.utils.log.IPlatformLogger

/**
 * Writes log lines to Logcat.
 */
object LogcatPlatformLogger : IPlatformLogger {
    override fun verbose(tag: String, message: String, exception: Throwable?) {
        // A null throwable logs only the message; a non-null one adds its stack trace.
        Log.v(tag, message, exception)
    }

    override fun debug(tag: String, message: String, exception: Throwable?) {
        Log.d(tag, message, exception)
    }

    override fun info(tag: String, message: String, exception: Throwable?) {
        Log.i(tag, message, exception)
    }

    override fun warning(tag: String, message: String, exception: Throwable?) {
        Log.w(tag, message, exception)
    }

    override fun error(tag: String, message: String, exception: Throwable?) {
        Log.e(tag, message, exception)
    }
}
