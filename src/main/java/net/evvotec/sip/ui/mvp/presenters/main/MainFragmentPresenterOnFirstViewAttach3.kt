/*
 * Error handler that hands the throwable to the presenter's logger with no message.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnFirstViewAttach3(
    val presenter: MainFragmentPresenter
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
