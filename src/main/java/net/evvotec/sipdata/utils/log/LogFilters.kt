package net.evvotec.sipdata.utils.log

/**
 * Lines below [logPriority] (android.util.Log priorities: VERBOSE 2 .. ERROR 6) are dropped.
 */
data class LogFilters(val logPriority: Int) {

    fun isLoggable(priority: Int): Boolean = priority >= logPriority
}
