package net.evvotec.sipdata.utils.log

/**
 * A logger of one app layer and feature. The short forms (v, d, i, w, e) and the long ones
 * (verbose, debug, info, warning/warn, error) write at the same levels.
 */
interface ILogger {

    fun trace(message: String? = null)

    fun log(message: String, feature: AppFeature? = null)

    fun log(message: String) = log(message, null)

    fun verbose(message: String, feature: AppFeature? = null)

    fun debug(message: String, feature: AppFeature? = null)

    fun info(message: String, feature: AppFeature? = null)

    fun warn(message: String, feature: AppFeature? = null)

    fun warn(throwable: Throwable?, message: String?, feature: AppFeature? = null)

    fun warning(message: String, feature: AppFeature? = null) = warn(message, feature)

    fun warning(throwable: Throwable?, message: String?, feature: AppFeature? = null) =
        warn(throwable, message, feature)

    fun error(message: String, feature: AppFeature? = null)

    fun error(throwable: Throwable?, additionalMessage: String? = null, feature: AppFeature? = null)

    fun <F : AppFeature?> error(throwable: Throwable, feature: F) = error(throwable, null, feature)

    fun logInfo(message: String, feature: AppFeature? = null) = info(message, feature)

    fun logUserAction(message: String) = info("[user action] $message")

    fun logError(message: String, feature: AppFeature? = null) = error(message, feature)

    fun logError(throwable: Throwable?, message: String? = null, feature: AppFeature? = null) =
        error(throwable, message, feature)

    /** Java's logError(e, null) lands here (and error(e, null) on error's like form): the type parameter lets the feature be null, while Kotlin's (t, null) keeps the message form. */
    fun <F : AppFeature?> logError(throwable: Throwable, feature: F) = error(throwable, null, feature)

    fun logException(throwable: Throwable?, message: String? = null, feature: AppFeature? = null) =
        error(throwable, message, feature)

    fun logThrowable(throwable: Throwable?, feature: AppFeature? = null) = error(throwable, null, feature)

    fun exception(throwable: Throwable?, feature: AppFeature? = null) = error(throwable, null, feature)

    fun v(message: String) = verbose(message)

    fun d(message: String, feature: AppFeature? = null) = debug(message, feature)

    fun i(message: String) = info(message)

    fun i(value: Any?) = info(value.toString())

    fun w(message: String) = warn(message)

    fun e(message: String, feature: AppFeature? = null) = error(message, feature)

    fun e(t: Throwable?, msg: String? = null) = error(t, msg)

    /** Adds a prefix to every later line of this logger. */
    fun addPrefix(prefix: String)

    /** Personal data: shows only its first and last two characters. */
    fun mask(value: Any?): String

    /** Passwords and keys: shows only whether there is one. */
    fun maskSecret(value: String?): String

    fun toLogString(value: Any?): String

    /** A message as the log line will show it (the call services log requests with it). */
    fun formatMessage(message: String?): String = message.orEmpty()
}
