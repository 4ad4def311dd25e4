package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import io.reactivex.rxjava3.functions.Action

// Kind 0 hides the saving dialog, kinds 1 and above trigger a screen transition
class FmFmRingSettingsAction(
    private val presenter: FmFmRingSettingsPresenter,
    private val kind: Int
) : Action {
    override fun run() {
        // Every kind other than 0 and 1, negative values included, goes back.
        when (kind) {
            0 -> presenter.viewState.hideSavingProgressDialog()
            1 -> presenter.transitions.closeCurrent()
            else -> presenter.transitions.closeCurrent()
        }
    }
}
