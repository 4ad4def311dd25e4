package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * The channel name, create button and progress dialog use AddToEndSingleStrategy and are replayed
 * on reattach. Both showError overloads use OneExecutionStateStrategy, so an error is delivered
 * once.
 */
class `INewSmsChannelNameView$$State` : MvpViewState<INewSmsChannelNameView>(), INewSmsChannelNameView {
    override fun showError(error: Int) {
        val command = ShowErrorCommand(error)
        f.beforeApply(command)

        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showError(error)
            }

            f.afterApply(command)
        }
    }

    /**
     * This overload has its own command class, so it is queued independently of ShowErrorCommand.
     * The spread re-expands args into the vararg call.
     */
    override fun showError(error: Int, vararg args: Any) {
        val command = ShowError1Command(error, args)
        f.beforeApply(command)

        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showError(error, *args)
            }

            f.afterApply(command)
        }
    }

    /**
     * HideProgressDialogCommand and ShowProgressDialogCommand are different classes.
     * AddToEndSingleStrategy drops only earlier commands of the same class, so both stay queued
     * and replay in the order last issued.
     */
    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        f.beforeApply(command)

        // Same check as !s.isNullOrEmpty() in the showError methods. afterApply runs only when at
        // least one view received the call.
        if (s.isNullOrEmpty().not()) {
            for (view in s) {
                view.hideProgressDialog()
            }

            f.afterApply(command)
        }
    }

    override fun setChannelName(channelName: String) {
        val command = SetChannelNameCommand(channelName)
        f.beforeApply(command)

        if (s.isNullOrEmpty().not()) {
            for (view in s) {
                view.setChannelName(channelName)
            }

            f.afterApply(command)
        }
    }

    override fun setCreateEnabled(enabled: Boolean) {
        val command = SetCreateEnabledCommand(enabled)
        f.beforeApply(command)

        if (s.isNullOrEmpty().not()) {
            for (view in s) {
                view.setCreateEnabled(enabled)
            }

            f.afterApply(command)
        }
    }

    override fun showProgressDialog(textRes: Int) {
        val command = ShowProgressDialogCommand(textRes)
        f.beforeApply(command)

        if (s.isNullOrEmpty().not()) {
            for (view in s) {
                view.showProgressDialog(textRes)
            }

            f.afterApply(command)
        }
    }

    inner class SetChannelNameCommand(val channelName: String) :
        ViewCommand<INewSmsChannelNameView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.setChannelName(channelName)
        }
    }

    inner class SetCreateEnabledCommand(val enabled: Boolean) :
        ViewCommand<INewSmsChannelNameView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.setCreateEnabled(enabled)
        }
    }

    inner class ShowProgressDialogCommand(val textRes: Int) :
        ViewCommand<INewSmsChannelNameView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showProgressDialog(textRes)
        }
    }

    inner class HideProgressDialogCommand :
        ViewCommand<INewSmsChannelNameView>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.hideProgressDialog()
        }
    }

    inner class ShowErrorCommand(val errorRes: Int) :
        ViewCommand<INewSmsChannelNameView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showError(errorRes)
        }
    }

    inner class ShowError1Command(val errorRes: Int, val args: Array<out Any>) :
        ViewCommand<INewSmsChannelNameView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelNameView) {
            view.showError(errorRes, *args)
        }
    }
}
