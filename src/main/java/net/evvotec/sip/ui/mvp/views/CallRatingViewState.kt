/*
 * Moxy view-state proxy for CallRatingView: showSent wraps the call in a command, offers it to the
 * command queue, runs it on each attached view and then reports it as applied.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

open class `CallRatingView$$State` : MvpViewState<CallRatingView>(), CallRatingView {

    override fun showSent() {
        ShowSentCommand().apply {
            mViewCommands.beforeApply(this)
            // Under SkipStrategy nothing is queued, so a call made while no view is attached is
            // lost.
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showSent()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    inner class ShowSentCommand : ViewCommand<CallRatingView>("showSent", SkipStrategy::class.java) {

        override fun apply(mvpView: CallRatingView) {
            mvpView.showSent()
        }
    }
}
