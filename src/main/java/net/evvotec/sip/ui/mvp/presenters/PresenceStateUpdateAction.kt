/*
 * Clears the loading flag when the Rx source finishes. Every case writes a copy of the current
 * state with isLoading false and all other fields kept, so observers of state receive a new value.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Action

class PresenceStateUpdateAction(val presenter: PresencePresenter, val caseId: Int) : Action {
    override fun run() {
        when (caseId) {
            0 -> {
                presenter.state.value = presenter.state.value.copy(
                        isLoading = false
                )
            }
            else -> {
                presenter.state.value = presenter.state.value.copy(
                        isLoading = false
                )
            }
        }
    }
}
