package net.evvotec.sipdata.utils.log

/**
 * Where log lines end up (Logcat, a file, a crash reporter...).
 */
interface IPlatformLogger {
    fun verbose(tag: String, message: String, exception: Throwable?)
    fun debug(tag: String, message: String, exception: Throwable?)
    fun info(tag: String, message: String, exception: Throwable?)
    fun warning(tag: String, message: String, exception: Throwable?)
    fun error(tag: String, message: String, exception: Throwable?)
}
