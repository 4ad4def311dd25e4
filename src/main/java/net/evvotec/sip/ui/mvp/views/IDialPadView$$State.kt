/*
 * Queues the dial pad's single view call and forwards it to attached views, replaying stored calls
 * when a view attaches later.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

// Records each call as a command and forwards it to the currently attached views.
class `IDialPadView$$State` : MvpViewState<IDialPadView>(), IDialPadView {
    override fun clearHintOnClickInNumber(isClearHintOnClickInNumber: Boolean) {
        val command = ClearHintOnClickInNumberCommand(isClearHintOnClickInNumber)
        mViewCommands.beforeApply(command)
        // When no view is attached, the method returns before afterApply, leaving the command
        // queued for the next attach.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.clearHintOnClickInNumber(isClearHintOnClickInNumber) }
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy appends every call. true then false while detached gives two commands, and
     * the next attached view receives true and then false.
     */
    class ClearHintOnClickInNumberCommand(val isClear: Boolean) :
        ViewCommand<IDialPadView>("clearHintOnClickInNumber", AddToEndStrategy::class.java) {
        override fun apply(view: IDialPadView) {
            (view as IDialPadView).clearHintOnClickInNumber(isClear)
        }
    }
}
