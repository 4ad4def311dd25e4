/*
 * Delegates any received throwable to the presenter's shared handleError, passing the presenter
 * along.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnViewDisplayed1(
    val presenter: MainFragmentPresenter
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        MainFragmentPresenter.handleError(presenter, throwable)
    }
}
