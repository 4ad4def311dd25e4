/*
 * RxJava Action that does its work on the forwarding presenter's view state when run; its type
 * code picks what it does.
 */
package net.evvotec.sip.ui.mvp.presenters.fwdvoicemail

import io.reactivex.rxjava3.functions.Action

class ForwardVoicemailAction(
    private val presenter: ForwardVoicemailPresenter,
    private val actionType: Int
) : Action {
    override fun run() {
        when (actionType) {
            // Code 0 only hides the progress dialog; any other value reports success and closes
            // the view.
            0 -> {
                presenter.viewState.hideSendingProgressDialog()
            }
            else -> {
                presenter.viewState.notifyVoicemailSentSuccessfully(presenter.voicemails.size)
                presenter.viewState.close()
            }
        }
    }
}
