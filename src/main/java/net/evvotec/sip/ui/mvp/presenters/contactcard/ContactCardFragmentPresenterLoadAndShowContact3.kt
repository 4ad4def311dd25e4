/*
 * Error handler for contact loading. It logs the throwable and then closes the contact card.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class ContactCardFragmentPresenterLoadAndShowContact3(val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(th: Throwable) {
        presenter.logger.logError(th, null)
        presenter.closeContactCard()
    }
}
