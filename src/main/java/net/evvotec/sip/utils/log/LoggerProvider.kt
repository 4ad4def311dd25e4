package net.evvotec.sip.utils.log

import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sipdata.utils.log.IPlatformLogger
import net.evvotec.sipdata.utils.log.logger.LogcatPlatformLogger

/**
 * The loggers of a log session: Logcat and Crashlytics, plus files in the app's logs directory
 * (the Splunk logger writes the session's JSON lines there, which the logs upload sends).
 */
class LoggerProvider(private val filesUtil: IFilesUtil) : ILoggerProvider {

    override fun provideCompositeLoggers(): Collection<IPlatformLogger> =
        listOf(LogcatPlatformLogger, CrashlyticsPlatformLogger)

    override fun provideTimberFileLogger(appenderKey: String, sessionName: String): IPlatformLogger? =
        FilePlatformLogger(filesUtil.logsDirectory, sessionName, null)

    override fun provideSplunkLogger(appenderKey: String, sessionName: String, logPriority: Int?): IPlatformLogger? =
        FilePlatformLogger(filesUtil.logsDirectory, sessionName, logPriority, json = true)
}
