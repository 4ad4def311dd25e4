/*
 * Builds AppLogger instances and holds the platform logger they share. Every factory name ends in
 * one of the two create overloads. The lazy forms wrap create in Kotlin's lazy, which defaults to
 * synchronized mode, so the logger is built once, on first access. Replacing platformLogger
 * changes the output of loggers already made, because they read it on each line.
 */
package net.evvotec.sipdata.utils.log

import android.content.Context
import net.evvotec.sipdata.utils.log.logger.LogcatPlatformLogger

/**
 * Makes the loggers of the app's classes. All of them write to [platformLogger] (Logcat until the
 * app sets its own).
 */
object LoggerFactory {

    /**
     * Used only through getInternalLoggerTag.
     */
    private const val INTERNAL_LOGGER_TAG = "AppLogger"

    /**
     * JvmStatic gives Java callers a static getter and setter, and Volatile makes a replacement
     * seen at once by lines written on other threads.
     */
    @JvmStatic
    @Volatile
    var platformLogger: IPlatformLogger = LogcatPlatformLogger

    @JvmStatic
    fun getInternalLoggerTag(): String = INTERNAL_LOGGER_TAG

    /**
     * With no owner, the tag's second part is the feature name.
     */
    @JvmStatic
    fun create(level: AppSoftwareLevel, feature: AppFeature): Logger = AppLogger(level, feature, null)

    @JvmStatic
    fun create(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Logger =
        AppLogger(level, feature, ownerName(owner))

    @JvmStatic
    fun createLogger(level: AppSoftwareLevel, feature: AppFeature): Logger = create(level, feature)

    @JvmStatic
    fun getLogger(level: AppSoftwareLevel, feature: AppFeature): Logger = create(level, feature)

    /**
     * The context is the owner, so the tag uses its class name, such as an activity's simple name.
     */
    @JvmStatic
    fun getLogger(context: Context, level: AppSoftwareLevel, feature: AppFeature): Logger = create(context, level, feature)

    @JvmStatic
    fun logger(level: AppSoftwareLevel, feature: AppFeature): Logger = create(level, feature)

    @JvmStatic
    fun lazyLogger(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
        lazy { create(owner, level, feature) }

    /**
     * simpleName is empty for anonymous classes, so the binary name after its last dot is used,
     * for example "Foo$1" from "com.x.Foo$1".
     */
    private fun ownerName(owner: Any): String = owner.javaClass.simpleName.ifEmpty { owner.javaClass.name.substringAfterLast('.') }
}

/** A logger made on first use, named after [owner]. */
@JvmName("lazyLoggerOf")
fun lazyLogger(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(owner, level, feature)

/** A logger made on first use, named after the receiver. */
fun Any.lazyLogger(level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(this, level, feature)

/**
 * On the JVM the extension Any.createLogger below has this same signature, so JvmName keeps the
 * two from clashing; loggerOf does the same for logger.
 */
@JvmName("createLoggerOf")
fun createLogger(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(owner, level, feature)

fun Any.createLogger(level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(this, level, feature)

fun createLoggerLazy(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(owner, level, feature)

@JvmName("loggerOf")
fun logger(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(owner, level, feature)

/**
 * Like the other Any extensions here, it returns a Lazy meant for "by" delegation, not a Logger.
 */
fun Any.logger(level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(this, level, feature)

fun Any.getLogger(level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(this, level, feature)

fun Any.supportLogger(level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(this, level, feature)

fun contextLogger(context: Any, level: AppSoftwareLevel, feature: AppFeature): Lazy<Logger> =
    LoggerFactory.lazyLogger(context, level, feature)

/**
 * Builds the logger at once instead of lazily.
 */
fun createSupportLogger(owner: Any, level: AppSoftwareLevel, feature: AppFeature): Logger =
    LoggerFactory.create(owner, level, feature)
