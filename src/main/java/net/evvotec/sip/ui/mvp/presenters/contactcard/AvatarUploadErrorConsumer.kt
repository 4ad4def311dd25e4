/*
 * Handles a failed avatar upload by logging the error, hiding the progress indicator and telling
 * the view that a connection error occurred.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class AvatarUploadErrorConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.logger.error(throwable, null)
        presenter.viewState.showProgress(false)
        presenter.viewState.notifyAvatarUploadingConnectionError()
    }
}
