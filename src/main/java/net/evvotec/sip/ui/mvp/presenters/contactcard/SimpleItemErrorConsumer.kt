/*
 * Logs errors from the simple item stream through the presenter's logger and leaves the view as it
 * is.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class SimpleItemErrorConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
