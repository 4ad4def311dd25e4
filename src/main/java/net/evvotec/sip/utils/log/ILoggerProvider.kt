package net.evvotec.sip.utils.log

import net.evvotec.sipdata.utils.log.IPlatformLogger

/** Makes the loggers of a log session; a null logger is left out. */
interface ILoggerProvider {
    fun provideCompositeLoggers(): Collection<IPlatformLogger>

    fun provideTimberFileLogger(appenderKey: String, sessionName: String): IPlatformLogger?

    fun provideSplunkLogger(appenderKey: String, sessionName: String, logPriority: Int?): IPlatformLogger?
}
