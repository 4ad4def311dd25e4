/*
 * Formats a line and hands it to the shared platform logger. Each public method picks an
 * android.util.Log priority and calls write. write reads LoggerFactory.platformLogger on every
 * call, so replacing it also redirects loggers that already exist. Filtering applies only when
 * that logger implements IConfigurableLogger. The tag is fixed at construction, while the prefix
 * can grow later.
 */
package net.evvotec.sipdata.utils.log

import android.util.Log

/**
 * The logger [LoggerFactory] makes: each line is tagged with the layer, the owner's class and
 * the feature, and goes to [LoggerFactory.platformLogger], unless the platform logger's filters
 * drop its priority.
 */
class AppLogger(
    private val level: AppSoftwareLevel,
    private val feature: AppFeature,
    private val ownerName: String?,
) : Logger {

    /**
     * Volatile makes a prefix added on one thread visible to lines written on others.
     */
    @Volatile
    private var prefix: String = ""

    /**
     * With level DataSource.Database and owner "ContactsDao" the tag is
     * "DataSource.Database/ContactsDao"; with no owner, the feature fills the second part, as in
     * "DataSource.Database/User.Contacts".
     */
    private val tag: String =
        if (ownerName.isNullOrEmpty()) "${level.name}/${feature.name}" else "${level.name}/$ownerName"

    private fun write(priority: Int, message: String?, throwable: Throwable?, lineFeature: AppFeature?) {
        val platformLogger = LoggerFactory.platformLogger
        val filters = (platformLogger as? IConfigurableLogger)?.logFilters
        // Loggers that are not configurable, or that have null filters, let every line through;
        // LogFilters(4) drops DEBUG (3) and keeps WARN (5).
        if (filters != null && !filters.isLoggable(priority)) return
        // A feature given for one line replaces the logger's own; with no prefix, feature
        // User.Calls and message "hi" the text is "[User.Calls] hi", and a null message leaves
        // "[User.Calls] ".
        val text = "$prefix[${(lineFeature ?: feature).name}] ${message.orEmpty()}"
        when (priority) {
            Log.VERBOSE -> platformLogger.verbose(tag, text, throwable)
            Log.DEBUG -> platformLogger.debug(tag, text, throwable)
            Log.INFO -> platformLogger.info(tag, text, throwable)
            // The else branch sends ERROR, and any priority not listed, to error.
            Log.WARN -> platformLogger.warning(tag, text, throwable)
            else -> platformLogger.error(tag, text, throwable)
        }
    }

    override fun trace(message: String?) {
        // Frame 0 is this method, so index 2 is two frames up; getOrNull gives null on a shorter
        // stack, and the message then stays null.
        val caller = Throwable().stackTrace.getOrNull(2)
        // The caller's frame is used only when no message is given; a frame of class net.x.Foo,
        // method bar, gives "[Foo.bar]".
        write(Log.VERBOSE, message ?: caller?.let { "[${it.className.substringAfterLast('.')}.${it.methodName}]" }, null, null)
    }

    override fun log(message: String, feature: AppFeature?) = write(Log.DEBUG, message, null, feature)

    override fun verbose(message: String, feature: AppFeature?) = write(Log.VERBOSE, message, null, feature)

    override fun debug(message: String, feature: AppFeature?) = write(Log.DEBUG, message, null, feature)

    override fun info(message: String, feature: AppFeature?) = write(Log.INFO, message, null, feature)

    override fun warn(message: String, feature: AppFeature?) = write(Log.WARN, message, null, feature)

    override fun warn(throwable: Throwable?, message: String?, feature: AppFeature?) =
        write(Log.WARN, message ?: throwable?.toString(), throwable, feature)

    override fun error(message: String, feature: AppFeature?) = write(Log.ERROR, message, null, feature)

    override fun error(throwable: Throwable?, additionalMessage: String?, feature: AppFeature?) =
        write(Log.ERROR, additionalMessage ?: throwable?.toString(), throwable, feature)

    override fun addPrefix(prefix: String) {
        // Prefixes pile up: addPrefix("A") and then addPrefix("B") put "AB" before every later
        // line.
        this.prefix = this.prefix + prefix
    }

    override fun mask(value: Any?): String {
        val text = value?.toString() ?: return "null"
        // Keeps two characters at each end: "5551234567" gives "55******67", "abcd" gives "****",
        // and null gives "null".
        return if (text.length <= 4) "*".repeat(text.length) else text.take(2) + "*".repeat(text.length - 4) + text.takeLast(2)
    }

    override fun maskSecret(value: String?): String = if (value.isNullOrEmpty()) "<empty>" else "<hidden>"

    override fun toLogString(value: Any?): String = value?.toString() ?: "null"
}
