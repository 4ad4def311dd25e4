/*
 * Shows the progress indicator on subscription; CallHistoryDataConsumer hides it again when data
 * arrives.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class CallHistoryProgressConsumer(
    private val presenter: ContactCardFragmentPresenter
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        presenter.view.showProgress(true)
    }
}
