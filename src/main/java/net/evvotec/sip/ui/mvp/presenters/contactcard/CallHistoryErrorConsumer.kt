/*
 * Logs a failure in the call-history stream and then closes the contact card instead of leaving it
 * half filled.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class CallHistoryErrorConsumer(
    private val presenter: ContactCardFragmentPresenter
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.logger.logError(throwable, null)
        presenter.closeContactCard()
    }
}
