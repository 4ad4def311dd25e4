package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs a step of a DataManagerMessages chain, chosen by mode: mode 0 gets the error of a failed
 * chat lookup, mode 1 the chats read again after a change (handed on to the chats' observers),
 * every other mode the subscription that starts a read.
 */
class MessagesConsumer(val messages: DataManagerMessages, val mode: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (mode) {
            0 -> messages.databaseLogger.error("[chat lookup failed: " + (value as Throwable).message + "]", null)
            1 -> {
                messages.databaseLogger.debug("[chats count:" + (value as Collection<*>).size + "]", null)
                messages.updateSubject.onNext(value)
            }
            else -> messages.databaseLogger.debug("[query:$mode]", null)
        }
    }
}
