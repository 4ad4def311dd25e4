/*
 * Forwards the company SMS chats search screen's four calls to the attached views through one
 * generic Command, which holds a tag and a lambda that makes the call. run queues the command
 * before checking the views, so a call made while detached is still kept. afterApply runs only
 * after the views got it.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem

// Records each call as a command (AddToEndSingle: the newest of each kind is replayed) and forwards it to the attached views.
class `ISearchCompanySmsChatsView$$State` : MvpViewState<ISearchCompanySmsChatsView>(), ISearchCompanySmsChatsView {
    private fun run(command: Command) {
        mViewCommands.beforeApply(command)
        // isNullOrEmpty covers both a null view set and an empty one, and returning here skips
        // afterApply.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { command.apply(it) }
        mViewCommands.afterApply(command)
    }

    override fun showPlaceholders() = run(Command("showPlaceholders") { it.showPlaceholders() })

    /**
     * The lambda captures chats, so what is replayed later is this same list reference.
     */
    override fun setChats(chats: List<UiFoundChannelItem>) = run(Command("setChats") { it.setChats(chats) })

    override fun showEmptyResultViews(show: Boolean) = run(Command("showEmptyResultViews") { it.showEmptyResultViews(show) })

    override fun showNoQueryViews(show: Boolean) = run(Command("showNoQueryViews") { it.showNoQueryViews(show) })

    /**
     * All four calls share this one class. They differ only in tag and lambda, and every one uses
     * AddToEndSingleStrategy.
     */
    class Command(tag: String, private val call: (ISearchCompanySmsChatsView) -> Unit) :
        ViewCommand<ISearchCompanySmsChatsView>(tag, AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsChatsView) = call(view)
    }
}
