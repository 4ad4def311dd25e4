/*
 * Logs spam report failures through the presenter's logger only, so the view is not told that the
 * report failed.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class SpamReportErrorConsumer(private val presenter: ContactCardFragmentPresenter) :
    Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
