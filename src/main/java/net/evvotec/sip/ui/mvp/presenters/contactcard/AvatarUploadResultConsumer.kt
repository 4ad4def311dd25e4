/*
 * Ends the avatar upload progress state, then opens the avatar source chooser on a true result or
 * shows a permission error on a false one.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer

internal class AvatarUploadResultConsumer(private val presenter: ContactCardFragmentPresenter) : Consumer<Boolean> {

    override fun accept(booleanValue: Boolean) {
        presenter.viewState.showProgress(false)

        if (booleanValue) {
            presenter.viewState.showAvatarSourceChooser()
        } else {
            presenter.viewState.notifyAvatarUploadingPermissionError()
        }
    }
}
