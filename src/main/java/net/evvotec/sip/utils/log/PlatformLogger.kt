/*
 * Fans every log call out to a replaceable list of platform loggers; until startLogging runs, that
 * list holds only the Logcat logger. startLogging builds the first session from the interactor's
 * current config and session id, then subscribes on the main thread to session and config changes.
 * A session change renames the session in loggers that support it. A change of logger type
 * rebuilds the whole list, while any other config change only swaps the stored config that
 * logFilters reads. Stream errors are logged at debug level.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType
import net.evvotec.sip.data.model.logger.LoggerConfig
import net.evvotec.sip.domain.interactors.logger.ILoggerConfigInteractor
import net.evvotec.sipdata.utils.log.IConfigurableLogger
import net.evvotec.sipdata.utils.log.IPlatformLogger
import net.evvotec.sipdata.utils.log.LogFilters
import net.evvotec.sipdata.utils.log.LoggerFactory
import net.evvotec.sipdata.utils.log.logger.ISessionLogger
import net.evvotec.sipdata.utils.log.logger.LogcatPlatformLogger

class PlatformLogger : IPlatformLogger, IConfigurableLogger {

    /**
     * Null until the first session starts; while it is null, logFilters is null and no Splunk
     * logger is built.
     */
    private var loggerConfig: LoggerConfig? = null

    /**
     * Only ever replaced as a whole by startSession, so each fan-out call walks one complete list.
     */
    private var loggers: Collection<IPlatformLogger> = listOf(LogcatPlatformLogger)

    override val logFilters: LogFilters?
        get() = loggerConfig?.toLogFilters()

    override fun verbose(tag: String, message: String, exception: Throwable?) {
        loggers.forEach { logger -> logger.verbose(tag, message, exception) }
    }

    override fun info(tag: String, message: String, exception: Throwable?) {
        loggers.forEach { logger -> logger.info(tag, message, exception) }
    }

    override fun debug(tag: String, message: String, exception: Throwable?) {
        loggers.forEach { logger -> logger.debug(tag, message, exception) }
    }

    override fun warning(tag: String, message: String, exception: Throwable?) {
        loggers.forEach { logger -> logger.warning(tag, message, exception) }
    }

    override fun error(tag: String, message: String, exception: Throwable?) {
        loggers.forEach { logger -> logger.error(tag, message, exception) }
    }

    fun startLogging(
        loggerProvider: ILoggerProvider,
        configInteractor: ILoggerConfigInteractor,
    ) {
        // The first session is built synchronously before subscribing, so the loggers are in place
        // even if no change is ever emitted.
        startSession(loggerProvider, configInteractor)
        CompositeDisposable().apply {
            configInteractor.observeSessionChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionChangeConsumer(this@PlatformLogger), SessionErrorConsumer(this@PlatformLogger))
                .also { add(it) }
            configInteractor.observeLoggerConfigChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConfigChangeConsumer(this@PlatformLogger, loggerProvider, configInteractor),
                    ConfigErrorConsumer(this@PlatformLogger)
                )
                .also { add(it) }
        }
    }

    private fun startSession(
        loggerProvider: ILoggerProvider,
        loggerConfigInteractor: ILoggerConfigInteractor
    ) {
        // The config is read from the interactor, not passed in, so a restart triggered by
        // ConfigChangeConsumer uses whatever config the interactor reports at that moment.
        loggerConfig = loggerConfigInteractor.loggerConfigSync
        val sessionId = loggerConfigInteractor.currentSessionId
        // The new list holds the composite loggers, then the optional file logger, then the
        // optional Splunk logger; a null from the provider is skipped.
        val loggers = buildList<IPlatformLogger> {
            addAll(loggerProvider.provideCompositeLoggers())
            loggerProvider.provideTimberFileLogger(FILE_APPENDER_KEY, LOG_SESSION_PREFIX)?.let { add(it) }
            // The Splunk logger gets the session-suffixed name (session id abc gives
            // LOG_SESSION_PREFIX_abc) and the log priority from the config at build time.
            val splunkLogger = if (loggerConfig?.loggerType == RemoteConfigLogsStorageType.SPLUNK) {
                loggerProvider.provideSplunkLogger(
                    FILE_APPENDER_KEY,
                    "${LOG_SESSION_PREFIX}_$sessionId",
                    loggerConfig?.toLogFilters()?.logPriority
                )
            } else {
                null
            }
            splunkLogger?.let { add(it) }
        }
        // The new list fully replaces the old one, so loggers from the previous session get no
        // further calls from this class.
        this.loggers = loggers
        verbose(LoggerFactory.getInternalLoggerTag(), "log session $sessionId started", null)
    }

    private class SessionChangeConsumer(
        private val platformLogger: PlatformLogger
    ) : Consumer<String> {
        /**
         * Only loggers implementing ISessionLogger are told of the new session, using the same
         * prefix_id naming as at build time; the logger list itself is not rebuilt.
         */
        override fun accept(sessionId: String) {
            platformLogger.loggers
                .filterIsInstance<ISessionLogger>()
                .forEach { logger -> logger.onNewSession("${LOG_SESSION_PREFIX}_$sessionId") }
            platformLogger.verbose(LoggerFactory.getInternalLoggerTag(), "log session $sessionId changed", null)
        }
    }

    private class SessionErrorConsumer(
        private val platformLogger: PlatformLogger
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            platformLogger.debug(LoggerFactory.getInternalLoggerTag(), "observeSessionChanges", throwable)
        }
    }

    private class ConfigChangeConsumer(
        private val platformLogger: PlatformLogger,
        private val loggerProvider: ILoggerProvider,
        private val loggerConfigInteractor: ILoggerConfigInteractor,
    ) : Consumer<LoggerConfig> {
        override fun accept(newLoggerConfig: LoggerConfig) {
            val oldConfig = platformLogger.loggerConfig
            // A differing type, including the first config when none is stored, restarts the
            // session so that the Splunk logger is added or dropped.
            if (oldConfig?.loggerType != newLoggerConfig.loggerType) {
                platformLogger.startSession(loggerProvider, loggerConfigInteractor)
            } else {
                // Same type: only the config is swapped, so logFilters changes but the existing
                // loggers keep the priority they were built with.
                platformLogger.loggerConfig = newLoggerConfig
            }
        }
    }

    private class ConfigErrorConsumer(
        private val platformLogger: PlatformLogger
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            platformLogger.debug(LoggerFactory.getInternalLoggerTag(), "log session error", throwable)
        }
    }

    companion object {
        private const val FILE_APPENDER_KEY = "fileAppender"
        private const val LOG_SESSION_PREFIX = "App_2.51.0.174229298"
    }
}
