package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.utils.log.Logger
import com.daldevo.usip.sdk.utils.log.ULogType
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Writes the SIP SDK's log lines to the app log, each with its SDK category.
 */
class USipAppLogger : Logger {
    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.DataSource.Network.Protocol.SIP,
        AppFeature.User.Calls
    )

    override fun logInfo(type: ULogType, message: String) = logger.info("[${type.tag}] $message")

    override fun logError(type: ULogType, message: String?, throwable: Throwable?) =
        logger.warn(throwable, "[${type.tag}] $message")

    override fun logDebug(type: ULogType, message: String) = logger.debug("[${type.tag}] $message")

    override fun logVerbose(type: ULogType, message: String) = logger.verbose("[${type.tag}] $message")

    override fun logWarning(type: ULogType, message: String) = logger.warn("[${type.tag}] $message")
}
