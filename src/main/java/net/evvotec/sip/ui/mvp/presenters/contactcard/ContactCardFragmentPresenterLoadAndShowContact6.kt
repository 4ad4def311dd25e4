/*
 * Logs the throwable and closes the contact card, the same steps as the other contact-load error
 * handler.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class ContactCardFragmentPresenterLoadAndShowContact6(val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(th: Throwable) {
        presenter.logger.logError(th, null)
        presenter.closeContactCard()
    }
}
