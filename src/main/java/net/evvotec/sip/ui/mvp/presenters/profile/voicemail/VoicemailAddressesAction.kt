/*
 * RxJava Action that runs one presenter step chosen by code: 0 hides the saving dialog, and any
 * other value closes the screen after saving.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import io.reactivex.rxjava3.functions.Action

class VoicemailAddressesAction(private val presenter: VoicemailAddressesPresenter, private val code: Int) : Action {

    override fun run() {
        when (code) {
            0 -> presenter.viewState.hideSavingProgressDialog()
            else -> presenter.screenTransitions.closeAfterSave()
        }
    }
}
