/*
 * Keeps a replayable record of the calls a presenter makes on the status-message screen and relays
 * each call to the attached views. Each override builds a command, records it through
 * mViewCommands.beforeApply, calls the same method on every attached view, then calls afterApply.
 * The message text, clearing, the start of text-input listening and both ability flags use
 * AddToEndSingleStrategy, so a later view gets the newest of each. The toast uses
 * OneExecutionStateStrategy and is shown once.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Records each view command and forwards it to every attached view.
class `IStatusMessageFragmentView$$State` : MvpViewState<IStatusMessageFragmentView>(),
    IStatusMessageFragmentView {
    /**
     * Clear and update are different kinds, so both can sit in the history, and replay follows
     * their last calls. For example, update and then clear replays the update and then the clear,
     * leaving the message cleared.
     */
    override fun clearStatusMessage() {
        val command: ClearStatusMessageCommand = ClearStatusMessageCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.clearStatusMessage()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * A toast issued with no view attached stays queued, because afterApply is skipped, and is
     * shown once to the next view. A delivered toast is removed and not repeated.
     */
    override fun showToast(toastResId: Int) {
        val command: ShowToastCommand = ShowToastCommand(toastResId)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.showToast(toastResId)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Kept in the history, so a view that attaches later is also told once to start listening.
     */
    override fun startListenTextInputChanges() {
        val command: StartListenTextInputChangesCommand = StartListenTextInputChangesCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.startListenTextInputChanges()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Repeated calls collapse to the newest value: true, false, true leaves one command holding
     * true.
     */
    override fun updateApplyAbility(applyAbility: Boolean) {
        val command: UpdateApplyAbilityCommand = UpdateApplyAbilityCommand(applyAbility)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.updateApplyAbility(applyAbility)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Stored apart from the apply ability, so both flags are replayed, each with its own latest
     * value.
     */
    override fun updateEditStatusMessageAbility(editStatusMessageAbility: Boolean) {
        val command: UpdateEditStatusMessageAbilityCommand =
            UpdateEditStatusMessageAbilityCommand(editStatusMessageAbility)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.updateEditStatusMessageAbility(editStatusMessageAbility)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Takes a non-null String, unlike the nullable descriptions of the silent-mode screens.
     */
    override fun updateStatusMessage(statusMessage: String) {
        val command: UpdateStatusMessageCommand = UpdateStatusMessageCommand(statusMessage)
        this.mViewCommands.beforeApply(command)
        // With no view attached, the message is still in the history from beforeApply and reaches
        // the next view that attaches.
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<IStatusMessageFragmentView?>).iterator()
        while (it.hasNext()) {
            val view: IStatusMessageFragmentView = it.next() as IStatusMessageFragmentView
            view.updateStatusMessage(statusMessage)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The strategy class passed with the tag makes a new message replace the stored one.
     */
    inner class UpdateStatusMessageCommand(val statusMessage: String) :
        ViewCommand<IStatusMessageFragmentView?>("updateStatusMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            // view must be non-null, because !! throws a NullPointerException otherwise.
            view!!.updateStatusMessage(statusMessage)
        }
    }

    inner class StartListenTextInputChangesCommand :
        ViewCommand<IStatusMessageFragmentView?>("startListenTextInputChanges", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            view!!.startListenTextInputChanges()
        }
    }

    inner class ClearStatusMessageCommand :
        ViewCommand<IStatusMessageFragmentView?>("clearStatusMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            view!!.clearStatusMessage()
        }
    }

    inner class UpdateApplyAbilityCommand(val applyAbility: Boolean) :
        ViewCommand<IStatusMessageFragmentView?>("updateApplyAbility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            view!!.updateApplyAbility(applyAbility)
        }
    }

    inner class UpdateEditStatusMessageAbilityCommand(val editStatusMessageAbility: Boolean) :
        ViewCommand<IStatusMessageFragmentView?>("updateEditStatusMessageAbility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            view!!.updateEditStatusMessageAbility(editStatusMessageAbility)
        }
    }

    /**
     * OneExecutionStateStrategy makes the toast a one-shot event instead of part of the screen's
     * lasting state.
     */
    inner class ShowToastCommand constructor(val toastResId: Int) :
        ViewCommand<IStatusMessageFragmentView?>("showToast", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IStatusMessageFragmentView?) {
            // Reached only when a queued toast is replayed to a newly attached view.
            view!!.showToast(toastResId)
        }
    }
}
