package net.evvotec.sip.utils.log

import android.util.Log
import java.io.File
import org.json.JSONObject
import net.evvotec.sipdata.utils.log.IPlatformLogger
import net.evvotec.sipdata.utils.log.logger.ISessionLogger

/**
 * Appends log lines to "<sessionName>.log" in [directory], or JSON lines to "<sessionName>.json"
 * when [json] is set (the files the logs upload sends); a new session goes to a file of its own.
 * Lines below [logPriority] (when set) are dropped.
 */
class FilePlatformLogger(
    private val directory: File,
    sessionName: String,
    private val logPriority: Int?,
    private val json: Boolean = false,
) : IPlatformLogger, ISessionLogger {

    @Volatile
    private var file = fileOf(sessionName)

    override fun onNewSession(sessionName: String) {
        file = fileOf(sessionName)
    }

    private fun fileOf(sessionName: String) = File(directory, if (json) "$sessionName.json" else "$sessionName.log")

    override fun verbose(tag: String, message: String, exception: Throwable?) = write(Log.VERBOSE, "V", tag, message, exception)

    override fun debug(tag: String, message: String, exception: Throwable?) = write(Log.DEBUG, "D", tag, message, exception)

    override fun info(tag: String, message: String, exception: Throwable?) = write(Log.INFO, "I", tag, message, exception)

    override fun warning(tag: String, message: String, exception: Throwable?) = write(Log.WARN, "W", tag, message, exception)

    override fun error(tag: String, message: String, exception: Throwable?) = write(Log.ERROR, "E", tag, message, exception)

    @Synchronized
    private fun write(priority: Int, level: String, tag: String, message: String, exception: Throwable?) {
        if (logPriority != null && priority < logPriority) return
        val stackTrace = exception?.let { Log.getStackTraceString(it) }
        val line = if (json) {
            JSONObject().put("time", System.currentTimeMillis()).put("level", level).put("tag", tag)
                .put("message", message).put("exception", stackTrace).toString() + "\n"
        } else {
            "${System.currentTimeMillis()} $level/$tag: $message\n" + (stackTrace?.let { it + "\n" } ?: "")
        }
        directory.mkdirs()
        file.appendText(line)
    }
}
