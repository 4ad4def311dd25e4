/*
 * Queues the blocked-numbers search screen's two commands and forwards them to the attached views.
 * Both are AddToEndSingle, so a re-attached view gets the latest list and the latest empty-result
 * flag. beforeApply runs first, so a call made while detached is still kept.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi

class `ISearchCallBlockingView$$State` : MvpViewState<ISearchCallBlockingView>(), ISearchCallBlockingView {
    override fun setChats(list: List<CallBlockingUi.BlockedPhoneNumberUi>) {
        val cmd = SetChatsCommand(list)
        mViewCommands.beforeApply(cmd)

        // views may be null. In that case, as when it is empty, the let block ends before any view
        // is called and afterApply is skipped, leaving the command that beforeApply queued.
        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.setChats(list)
            mViewCommands.afterApply(cmd)
        }
    }

    override fun showEmptyResultViews(show: Boolean) {
        val cmd = ShowEmptyResultViewsCommand(show)
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showEmptyResultViews(show)
            mViewCommands.afterApply(cmd)
        }
    }

    /**
     * The list is held as given and replayed to views that attach later.
     */
    inner class SetChatsCommand(val list: List<CallBlockingUi.BlockedPhoneNumberUi>)
        : ViewCommand<ISearchCallBlockingView>("setChats", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISearchCallBlockingView) {
            mvpView.setChats(list)
        }
    }

    inner class ShowEmptyResultViewsCommand(val show: Boolean)
        : ViewCommand<ISearchCallBlockingView>("showEmptyResultViews", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISearchCallBlockingView) {
            mvpView.showEmptyResultViews(show)
        }
    }
}
