/*
 * Stores chat availability on the presenter before asking it to recompute chat tab visibility, so
 * the recompute sees the new value.
 */
package net.evvotec.sip.ui.mvp.presenters.main

class MainFragmentPresenterOnFirstViewAttach2(
    val presenter: MainFragmentPresenter
) : (Boolean) -> Unit {
    override fun invoke(chatsAvailable: Boolean) {
        presenter.isChatAvailable = chatsAvailable
        presenter.updateChatsTabVisibility()
    }
}
