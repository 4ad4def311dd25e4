package net.evvotec.sip.data.model.logger

import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType
import net.evvotec.sipdata.utils.log.LogFilters

/** Where the app's logs go and from which android.util.Log priority on. */
data class LoggerConfig(
    val loggerType: RemoteConfigLogsStorageType,
    val logPriority: Int
) {
    fun toLogFilters(): LogFilters = LogFilters(logPriority)
}
