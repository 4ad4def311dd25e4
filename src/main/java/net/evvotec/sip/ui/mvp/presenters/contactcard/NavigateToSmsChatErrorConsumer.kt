/*
 * Logs errors from opening an SMS chat with an injected logger instead of the presenter's, passing
 * no extra message.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.ILogger

internal class NavigateToSmsChatErrorConsumer(
    private val logger: ILogger
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        logger.error(throwable, null)
    }
}
