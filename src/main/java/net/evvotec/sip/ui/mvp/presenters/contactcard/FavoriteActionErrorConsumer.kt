/*
 * Logs errors from the favorite action through the presenter's logger and leaves the view
 * unchanged.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class FavoriteActionErrorConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
