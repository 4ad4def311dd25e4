/*
 * Queues showAuthors calls for IReactionAuthorsView and forwards each one to every attached view.
 * The command is created and passed to beforeApply first, then sent to each view in mViews, and
 * afterApply runs last. With AddToEndStrategy every call stays in the queue, so a view attached
 * later receives all earlier author lists in order.
 */
package net.evvotec.sip.ui.mvp.views.chats

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

class `IReactionAuthorsView$$State` : MvpViewState<IReactionAuthorsView>(), IReactionAuthorsView {
    override fun showAuthors(authors: List<UiPresenceStatus>) {
        val command = ShowAuthorsCommand(authors)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.showAuthors(authors)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowAuthorsCommand(
        val authors: List<UiPresenceStatus>
    ) : ViewCommand<IReactionAuthorsView>("showAuthors", AddToEndStrategy::class.java) {
        override fun apply(view: IReactionAuthorsView) {
            view.showAuthors(authors)
        }
    }
}
