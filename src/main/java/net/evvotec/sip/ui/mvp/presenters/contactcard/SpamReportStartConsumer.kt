/*
 * Shows the spam-reported notice as soon as the report stream is subscribed, before any result or
 * error arrives.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class SpamReportStartConsumer(private val presenter: ContactCardFragmentPresenter) :
    Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        presenter.viewState.notifySpamCallReported()
    }
}
