/*
 * Passes the current user's JID, which may be null, straight to the view state.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnFirstViewAttach6(
    val presenter: MainFragmentPresenter
) : (String?) -> Unit {
    override fun invoke(currentUserJid: String?) {
        presenter.viewState.setCurrentUserJid(currentUserJid)
    }
}
