/*
 * Logs errors from placing a call through the presenter's logger, with no message and no view
 * update.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class MakeCallErrorConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
