/*
 * Logs the error only; the contact card is not closed.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class PpnErrorConsumer(
    private val presenter: ContactCardFragmentPresenter
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.logger.logError(throwable, null)
    }
}
