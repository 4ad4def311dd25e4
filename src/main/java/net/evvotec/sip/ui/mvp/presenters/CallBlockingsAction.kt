/*
 * Completion callback that reloads call blockings without a first sync, then hides progress and
 * re-enables the list. View calls are skipped while no view is attached.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.ui.mvp.views.ICallBlockingsView

class CallBlockingsAction(
    @JvmField val presenter: CallBlockingsPresenter,
    @JvmField val kind: Int
) : Action {
    override fun run() {
        presenter.loadCallBlockings(firstSync = false)
        (presenter.view as ICallBlockingsView?)?.showProgress(false)
        (presenter.view as ICallBlockingsView?)?.setListEnabled(true)
    }
}
