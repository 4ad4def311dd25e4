/*
 * Logs errors from building the SMS number list through the presenter's logger; no chooser and no
 * chat is opened.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class SmsNumbersErrorConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
