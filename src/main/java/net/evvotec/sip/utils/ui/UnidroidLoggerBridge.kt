package net.evvotec.sip.utils.ui

import com.daldevo.unidroid.core.log.UnidroidLogger
import net.evvotec.sipdata.utils.log.ILogger

/** Hands the Compose components' log lines to the app's logger. */
class UnidroidLoggerBridge(private val logger: ILogger) : UnidroidLogger {
    override fun log(message: String) {
        logger.log(message, null)
    }
}
