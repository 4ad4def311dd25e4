/*
 * RxJava Action that runs one view-state step chosen by code: 0 hides the saving dialog, 1 calls
 * updateViews(false), and any other value dismisses the recorder.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import io.reactivex.rxjava3.functions.Action

class VoicemailGreetingAction(private val presenter: VoicemailGreetingPresenter, private val code: Int) : Action {

    override fun run() {
        when (code) {
            0 -> presenter.viewState.hideSavingProgressDialog()
            1 -> presenter.viewState.updateViews(false)
            else -> presenter.viewState.dismissRecorder()
        }
    }
}
