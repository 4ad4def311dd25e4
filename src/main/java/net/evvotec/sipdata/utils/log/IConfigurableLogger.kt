package net.evvotec.sipdata.utils.log

/**
 * A platform logger whose output is narrowed by filters; null filters let everything through.
 */
interface IConfigurableLogger {
    val logFilters: LogFilters?
}
