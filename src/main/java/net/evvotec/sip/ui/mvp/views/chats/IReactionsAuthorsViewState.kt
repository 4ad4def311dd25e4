package net.evvotec.sip.ui.mvp.views.chats

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy

class `IReactionsAuthorsView$$State` : MvpViewState<IReactionsAuthorsView>(), IReactionsAuthorsView {

    override fun showAuthors(authors: List<MessageReactionUiModel>) {
        val command = ShowAuthorsCommand(authors)
        f.b(command)
        val views = s
        if (views != null && views.isNotEmpty()) {
            // An empty or null s skips both the view calls and f.a.
            views.forEach { it.showAuthors(authors) }
            f.a(command)
        }
    }

    /**
     * SingleStateStrategy drops any earlier queued commands and keeps this one. Unlike
     * IReactionAuthorsView, a reattached view receives a single list.
     */
    inner class ShowAuthorsCommand(val authors: List<MessageReactionUiModel>) :
        ViewCommand<IReactionsAuthorsView>(SingleStateStrategy::class.java) {

        override fun a(view: MvpView) {
            (view as IReactionsAuthorsView).showAuthors(authors)
        }
    }
}
