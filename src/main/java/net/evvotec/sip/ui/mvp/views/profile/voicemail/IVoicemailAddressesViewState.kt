/*
 * Defines the state holder for the voicemail address entry screen, which lets a presenter drive
 * the view across detach and reattach. Each override builds a command holding its arguments and
 * runs it through the shared Moxy queue in mViewCommands. It then forwards the call to each view
 * in mViews. Layout, token, error and button state use AddToEndSingleStrategy, so the latest call
 * of each kind is replayed on attach. The save failure notice and progress dialog commands use
 * OneExecutionStateStrategy, so each is delivered once.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion

/**
 * The order of steps matters: beforeApply updates the queue first, then the attached views receive
 * the call, and afterApply runs only if at least one view was present.
 */
class `IVoicemailAddressesView$$State` : MvpViewState<IVoicemailAddressesView>(),
    IVoicemailAddressesView {

    /**
     * The size is captured in the command, so a replay uses the values from the latest call. For
     * example, tuneCompletionView(100, 40) followed by tuneCompletionView(200, 40) leaves only the
     * 200 by 40 command queued.
     */
    inner class TuneCompletionViewCommand(val width: Int, val height: Int) :
        ViewCommand<IVoicemailAddressesView>("tuneCompletionView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.tuneCompletionView(width, height)
        }
    }

    override fun tuneCompletionView(width: Int, height: Int) {
        val command = TuneCompletionViewCommand(width, height)
        mViewCommands.beforeApply(command)

        // With no attached view, afterApply is skipped and the command stays queued for the next
        // view that attaches.
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.tuneCompletionView(width, height)
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * The constructor keeps the caller's array reference without copying it, so changes made to
     * that array after the call are what a later replay passes to the view.
     */
    inner class AddTokensToCompletionViewCommand(val suggestions: Array<ContactTokenSuggestion>) :
        ViewCommand<IVoicemailAddressesView>("addTokensToCompletionView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.addTokensToCompletionView(suggestions)
        }
    }

    override fun addTokensToCompletionView(suggestions: Array<ContactTokenSuggestion>) {
        val command = AddTokensToCompletionViewCommand(suggestions)
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.addTokensToCompletionView(suggestions)
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * The two error shows and hideInputError are separate classes and do not replace each other.
     * For example, showInputValidationError then hideInputError replays as show then hide, so the
     * view ends with the error hidden.
     */
    inner class ShowTokenLimitReachedErrorCommand :
        ViewCommand<IVoicemailAddressesView>("showTokenLimitReachedError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.showTokenLimitReachedError()
        }
    }

    override fun showTokenLimitReachedError() {
        val command = ShowTokenLimitReachedErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showTokenLimitReachedError()
            }
            mViewCommands.afterApply(command)
        }
    }


    inner class ShowInputValidationErrorCommand :
        ViewCommand<IVoicemailAddressesView>("showInputValidationError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.showInputValidationError()
        }
    }

    override fun showInputValidationError() {
        val command = ShowInputValidationErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showInputValidationError()
            }
            mViewCommands.afterApply(command)
        }
    }


    inner class HideInputErrorCommand :
        ViewCommand<IVoicemailAddressesView>("hideInputError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.hideInputError()
        }
    }

    override fun hideInputError() {
        val command = HideInputErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideInputError()
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Only the list reference is stored, and a newer call replaces this command, so a replay hands
     * the view the most recent list object.
     */
    inner class SetSuggestedTokensCommand(val suggestedTokens: List<*>) :
        ViewCommand<IVoicemailAddressesView>("setSuggestedTokens", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.setSuggestedTokens(suggestedTokens)
        }
    }

    override fun setSuggestedTokens(suggestedTokens: List<*>) {
        val command = SetSuggestedTokensCommand(suggestedTokens)
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setSuggestedTokens(suggestedTokens)
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Only the latest flag survives in the queue. For example, setDoneBtnEnabled(false) then
     * setDoneBtnEnabled(true) replays as enabled.
     */
    inner class SetDoneBtnEnabledCommand(val doneBtnEnabled: Boolean) :
        ViewCommand<IVoicemailAddressesView>("setDoneBtnEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.setDoneBtnEnabled(doneBtnEnabled)
        }
    }

    override fun setDoneBtnEnabled(doneBtnEnabled: Boolean) {
        val command = SetDoneBtnEnabledCommand(doneBtnEnabled)
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setDoneBtnEnabled(doneBtnEnabled)
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * One-execution strategy: the notice is removed from the queue once a view has received it, so
     * a reattached view does not show it again.
     */
    inner class NotifySettingsSavingFailedCommand :
        ViewCommand<IVoicemailAddressesView>("notifySettingsSavingFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.notifySettingsSavingFailed()
        }
    }

    override fun notifySettingsSavingFailed() {
        val command = NotifySettingsSavingFailedCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.notifySettingsSavingFailed()
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Show and hide are both one-execution. If both reach a view, neither is replayed later, so a
     * reattached view starts with no dialog.
     */
    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailAddressesView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.showSavingProgressDialog()
        }
    }

    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }


    inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailAddressesView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailAddressesView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * If no view is attached during a show and this hide, both stay queued and the next view
     * receives show then hide in that order.
     */
    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideSavingProgressDialog()
            }
            // For this strategy afterApply takes the delivered command back out of the queue.
            mViewCommands.afterApply(command)
        }
    }
}
