/*
 * Holds one logger configuration in a BehaviorProcessor seeded at construction; no code here emits
 * another value, so every observer and reader sees that seed.
 */
package net.evvotec.sip.data.datasource.storages

import android.util.Log
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType
import net.evvotec.sip.data.model.logger.LoggerConfig

/** The logger configuration of this run: logs are kept in files, from INFO on. */
class LoggerStorage : ILoggerStorage {

    private val config = BehaviorProcessor.createDefault(LoggerConfig(RemoteConfigLogsStorageType.FILE, Log.INFO))

    override fun observeLoggerConfig(): Flowable<*> = config

    /**
     * The processor starts with a value, so the !! always finds one.
     */
    override fun getLoggerConfig(): LoggerConfig = config.value!!

    override fun getRemoteLogsStorageType(): RemoteConfigLogsStorageType = getLoggerConfig().loggerType
}
