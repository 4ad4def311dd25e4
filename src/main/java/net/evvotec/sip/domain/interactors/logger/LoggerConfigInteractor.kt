/*
 * Exposes the log configuration and the log session id by delegating to the logger storage and the
 * session provider. The two properties read afresh on each access. The observe methods convert the
 * sources' streams to RxJava 3 Observables.
 */
package net.evvotec.sip.domain.interactors.logger

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.datasource.storages.ILoggerStorage
import net.evvotec.sip.data.model.logger.LoggerConfig
import net.evvotec.sip.utils.log.ILogSessionProvider

/** The log configuration from [loggerStorage] and the log session from [logSessionProvider]. */
class LoggerConfigInteractor(
    private val loggerStorage: ILoggerStorage,
    private val logSessionProvider: ILogSessionProvider,
) : ILoggerConfigInteractor {

    override val loggerConfigSync: LoggerConfig
        get() = loggerStorage.getLoggerConfig()

    override val currentSessionId: String
        get() = logSessionProvider.getSessionId()

    override fun observeSessionChanges(): Observable<String> = logSessionProvider.observeSessionIds().toObservable()

    /**
     * ofType keeps only emissions that are LoggerConfig instances and casts them; any other
     * emission is dropped.
     */
    override fun observeLoggerConfigChanges(): Observable<LoggerConfig> =
        loggerStorage.observeLoggerConfig().toObservable().ofType(LoggerConfig::class.java)
}
