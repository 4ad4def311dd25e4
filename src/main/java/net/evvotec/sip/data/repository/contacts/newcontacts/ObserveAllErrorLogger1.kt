/*
 * Error consumer that logs each received throwable through the injected logger, with no extra
 * message.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

import net.evvotec.sipdata.utils.log.ILogger

internal class ObserveAllErrorLogger1(
    private val logger: ILogger
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logger.error(throwable = e, additionalMessage = null)
    }
}
