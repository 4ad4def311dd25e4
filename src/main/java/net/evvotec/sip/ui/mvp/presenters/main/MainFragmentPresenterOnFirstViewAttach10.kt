/*
 * Passes the unread company SMS chats flag straight to the presenter's view state, unchanged.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnFirstViewAttach10(
    val presenter: MainFragmentPresenter
) : (Boolean) -> Unit {
    override fun invoke(hasUnreadCompanySmsChats: Boolean) {
        presenter.viewState.setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats)
    }
}
