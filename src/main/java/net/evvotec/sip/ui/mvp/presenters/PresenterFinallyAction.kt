package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Action

/**
 * Ends a calling-network save, whether it succeeded or failed: hides the saving progress dialog of
 * the presenter [kind] names (0: CallingNetworkFragmentPresenter, else
 * CallingNetworkSettingFragmentPresenter).
 */
class PresenterFinallyAction(
    private val presenter: BasePresenter<*>,
    private val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> (presenter as CallingNetworkFragmentPresenter).viewState.hideSavingProgressDialog()
            else -> (presenter as CallingNetworkSettingFragmentPresenter).viewState.hideSavingProgressDialog()
        }
    }
}
