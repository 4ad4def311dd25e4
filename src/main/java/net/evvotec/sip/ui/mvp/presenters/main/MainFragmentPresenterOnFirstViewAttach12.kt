/*
 * Drives the badge on the call history section from a missed-calls count. The section's position
 * is looked up by its tag on every call. A positive count is shown on the badge, while zero or a
 * negative count hides it.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnFirstViewAttach12(
    val presenter: MainFragmentPresenter
) : (Int) -> Unit {
    override fun invoke(missedCallsCount: Int) {
        val missedCallsSectionIndex = presenter.mainSections.getPositionForTag("CallHistoryFragment")
        if (missedCallsCount > 0) {
            presenter.viewState.showCounterBadge(missedCallsSectionIndex, missedCallsCount)
        } else {
            presenter.viewState.hideCounterBadge(missedCallsSectionIndex)
        }
    }
}
