/*
 * Logs errors from opening a chat with an injected logger rather than the presenter's, passing no
 * extra message.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.ILogger

internal class NavigateToChatErrorConsumer(
    private val logger: ILogger
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        logger.error(throwable, null)
    }
}
