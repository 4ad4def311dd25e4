/*
 * Logs a photo-loading error and, unlike CallHistoryErrorConsumer, leaves the card open.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class ContactPhotoErrorConsumer(
    private val presenter: ContactCardFragmentPresenter
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.logger.logError(throwable, null)
    }
}
