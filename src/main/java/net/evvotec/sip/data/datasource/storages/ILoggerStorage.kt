package net.evvotec.sip.data.datasource.storages

import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType
import net.evvotec.sip.data.model.logger.LoggerConfig

/**
 * Logger configuration as a current snapshot and as a Flowable of updates, plus the remote logs
 * storage type.
 */
interface ILoggerStorage {
    fun observeLoggerConfig(): Flowable<*>

    fun getLoggerConfig(): LoggerConfig

    fun getRemoteLogsStorageType(): RemoteConfigLogsStorageType
}
