/*
 * Sits between the presenter and the SMS channel name screens, queuing each call as a command
 * before forwarding it to the attached views. The field and progress-dialog calls use
 * AddToEndSingleStrategy, so the latest command of each class is kept and replayed to a view that
 * attaches later. Both showError overloads use OneExecutionStateStrategy and are delivered once.
 * Each method runs in the same order: beforeApply, the loop over mViews, and then afterApply only
 * if a view was present.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `INewSmsChannelNameView$$State` : MvpViewState<INewSmsChannelNameView>(), INewSmsChannelNameView {
    /**
     * An error is shown once. If no view is attached it waits in the queue and is shown on the
     * next attach instead of being lost.
     */
    override fun showError(error: Int) {
        val command = ShowErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showError(error)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showError(error: Int, vararg args: Any) {
        // The vararg array is stored in ShowError1Command and spread back with *, both here and on
        // replay, so the view receives the arguments as separate values.
        val command = ShowError1Command(error, args)
        mViewCommands.beforeApply(command)

        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showError(error, *args)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * HideProgressDialogCommand and ShowProgressDialogCommand are separate classes, so both can
     * stay queued, and on replay whichever came last wins. Show then hide leaves [show, hide],
     * which replays to a hidden dialog; a further show makes it [hide, show], which replays to a
     * visible one.
     */
    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty().not()) {
            for (view in mViews) {
                view.hideProgressDialog()
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setChannelName(channelName: String) {
        val command = SetChannelNameCommand(channelName)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty().not()) {
            for (view in mViews) {
                view.setChannelName(channelName)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setCreateEnabled(enabled: Boolean) {
        val command = SetCreateEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty().not()) {
            for (view in mViews) {
                view.setCreateEnabled(enabled)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showProgressDialog(textRes: Int) {
        val command = ShowProgressDialogCommand(textRes)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty().not()) {
            for (view in mViews) {
                view.showProgressDialog(textRes)
            }

            mViewCommands.afterApply(command)
        }
    }

    inner class SetChannelNameCommand(val channelName: String) :
        ViewCommand<INewSmsChannelNameView>("setChannelName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.setChannelName(channelName)
        }
    }

    inner class SetCreateEnabledCommand(val enabled: Boolean) :
        ViewCommand<INewSmsChannelNameView>("setCreateEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.setCreateEnabled(enabled)
        }
    }

    inner class ShowProgressDialogCommand(val textRes: Int) :
        ViewCommand<INewSmsChannelNameView>("showProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showProgressDialog(textRes)
        }
    }

    inner class HideProgressDialogCommand :
        ViewCommand<INewSmsChannelNameView>("hideProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.hideProgressDialog()
        }
    }

    /**
     * Tagged showError, while the overload's command is tagged showError1, which keeps the two
     * overloads apart in the queue.
     */
    inner class ShowErrorCommand(val errorRes: Int) :
        ViewCommand<INewSmsChannelNameView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showError(errorRes)
        }
    }

    inner class ShowError1Command(val errorRes: Int, val args: Array<out Any>) :
        ViewCommand<INewSmsChannelNameView>("showError1", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showError(errorRes, *args)
        }
    }
}
