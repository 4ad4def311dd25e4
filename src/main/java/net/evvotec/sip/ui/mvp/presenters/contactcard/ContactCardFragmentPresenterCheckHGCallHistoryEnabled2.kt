/*
 * Error handler that only logs the throwable, with no message, and leaves the view untouched.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.ILogger

internal class ContactCardFragmentPresenterCheckHGCallHistoryEnabled2(val logger: ILogger) : Consumer<Throwable> {

    override fun accept(th: Throwable) {
        logger.logError(th, null)
    }
}
