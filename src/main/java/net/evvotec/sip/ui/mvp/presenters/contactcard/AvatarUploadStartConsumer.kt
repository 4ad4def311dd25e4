/*
 * Turns the progress indicator on as soon as the avatar upload stream is subscribed; the passed
 * Disposable is not used.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class AvatarUploadStartConsumer(private val presenter: ContactCardFragmentPresenter) :
    Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        presenter.viewState.showProgress(true)
    }
}
