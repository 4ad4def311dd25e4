/*
 * Queues showAuthors calls for IReactionsAuthorsView and forwards each one to every attached view,
 * storing the list in ShowAuthorsCommand for replay.
 */
package net.evvotec.sip.ui.mvp.views.chats

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import net.evvotec.sip.ui.mvp.model.chat.UiReactionAuthors

class `IReactionsAuthorsView$$State` : MvpViewState<IReactionsAuthorsView>(), IReactionsAuthorsView {

    override fun showAuthors(authors: List<UiReactionAuthors>) {
        val command = ShowAuthorsCommand(authors)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            // An empty or null mViews skips both the view calls and afterApply.
            views.forEach { it.showAuthors(authors) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * SingleStateStrategy makes beforeApply clear the queue before adding this command, so only
     * the latest author list is replayed to a view that attaches. For example, after two calls
     * only the second list is replayed.
     */
    inner class ShowAuthorsCommand(val authors: List<UiReactionAuthors>) :
        ViewCommand<IReactionsAuthorsView>("showAuthors", SingleStateStrategy::class.java) {

        override fun apply(view: IReactionsAuthorsView) {
            view.showAuthors(authors)
        }
    }
}
