package net.evvotec.sip.utils.log

/** Logs crashes and errors no one handled, once installed. */
interface IUncaughtExceptionHandler {
    fun install()
}
