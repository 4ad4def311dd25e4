/*
 * Logs any throwable it receives through the presenter's logger, with no message, and does nothing
 * else.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterGetMeetingsFeature1(val presenter: MainFragmentPresenter) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        presenter.logger.error(throwable, null)
    }
}
