package net.evvotec.sip.domain.interactors.logger

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.model.logger.LoggerConfig

/** The log configuration and the log session that the platform logger follows. */
interface ILoggerConfigInteractor {
    /** The current configuration, read at once. */
    val loggerConfigSync: LoggerConfig

    val currentSessionId: String

    /** The id of each new log session. */
    fun observeSessionChanges(): Observable<String>

    fun observeLoggerConfigChanges(): Observable<LoggerConfig>
}
