package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import io.reactivex.rxjava3.functions.Action

// Kind 0 hides the saving dialog, any other kind leaves the screen
class FmFmEditRuleAction(
    private val presenter: FmFmEditRulePresenter,
    private val kind: Int
) : Action {
    override fun run() {
        // Every nonzero kind exits, negative values included; this action never goes back.
        when (kind) {
            0 -> presenter.viewState.hideSavingProgressDialog()
            else -> presenter.screenTransitions.onDismiss()
        }
    }
}
