package net.evvotec.sipdata.utils.log.logger

/**
 * A logger that writes each log session under its own name (a file, a remote source...).
 */
interface ISessionLogger {
    fun onNewSession(sessionName: String)
}
