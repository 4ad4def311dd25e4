/*
 * Records each call the rule-editing presenter makes on its view as a command object and passes
 * the call to the views attached now. Each method first hands its command to
 * mViewCommands.beforeApply, which updates the queue as the command's strategy says. It then calls
 * every attached view, and then afterApply. With no view attached, the method returns right after
 * beforeApply, leaving the queued command for Moxy to replay through its apply when a view
 * attaches. Most commands use AddToEndSingleStrategy, so only the latest call of each kind
 * survives. The ring duration chooser dialog is one-execution.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion

/**
 * Moxy's generated view state (written by hand): each call is kept as a command for views that
 * attach later, as its strategy says, and passed to the views attached now.
 */
class `IFmFmEditRuleView$$State` : MvpViewState<IFmFmEditRuleView>(), IFmFmEditRuleView {
    /**
     * Example: setTitle(a) then setTitle(b) with no view attached leaves only the command carrying
     * b. Under AddToEndSingleStrategy, beforeApply removes the earlier command of the same class
     * before adding the new one.
     */
    override fun setTitle(titleText: Int) {
        val command = SetTitleCommand(titleText)
        mViewCommands.beforeApply(command)
        // The early return skips afterApply. For AddToEndSingle commands afterApply changes
        // nothing, so the stored command is simply kept for replay.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTitle(titleText)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the call can be replayed to a view that attaches later. The command
     * class decides which earlier command AddToEndSingle replaces.
     */
    inner class SetTitleCommand(val titleText: Int) : ViewCommand<IFmFmEditRuleView>("setTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setTitle(titleText)
        }
    }

    /**
     * setRingDuration and setRingDurationEnabled are separate command classes, so both stay queued
     * side by side. A view attaching later gets the latest duration and the latest enabled flag.
     */
    override fun setRingDuration(ringDuration: Long) {
        val command = SetRingDurationCommand(ringDuration)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRingDuration(ringDuration)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRingDurationCommand(val ringDuration: Long) : ViewCommand<IFmFmEditRuleView>("setRingDuration", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setRingDuration(ringDuration)
        }
    }

    override fun setRingDurationEnabled(enabled: Boolean) {
        val command = SetRingDurationEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRingDurationEnabled(enabled)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRingDurationEnabledCommand(val enabled: Boolean) : ViewCommand<IFmFmEditRuleView>("setRingDurationEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setRingDurationEnabled(enabled)
        }
    }

    /**
     * One-execution: beforeApply queues the command, and afterApply removes it once attached views
     * have shown the dialog, so a re-attached view does not reopen it. With no view attached, the
     * command waits and the dialog opens on the next attach.
     */
    override fun showRingDurationChooserDialog(durationSeconds: Long) {
        val command = ShowRingDurationChooserDialogCommand(durationSeconds)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showRingDurationChooserDialog(durationSeconds)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowRingDurationChooserDialogCommand(val durationSeconds: Long) : ViewCommand<IFmFmEditRuleView>("showRingDurationChooserDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.showRingDurationChooserDialog(durationSeconds)
        }
    }

    /**
     * The command keeps the list it is given, not a copy, so a replay shows the list's contents at
     * replay time.
     */
    override fun setContactSuggestions(contactSuggestions: List<ContactSuggestion>) {
        val command = SetContactSuggestionsCommand(contactSuggestions)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setContactSuggestions(contactSuggestions)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetContactSuggestionsCommand(val contactSuggestions: List<ContactSuggestion>) : ViewCommand<IFmFmEditRuleView>("setContactSuggestions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setContactSuggestions(contactSuggestions)
        }
    }

    override fun setUserPhoneSuggestions(userPhoneSuggestions: List<UserPhoneSuggestion>) {
        val command = SetUserPhoneSuggestionsCommand(userPhoneSuggestions)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setUserPhoneSuggestions(userPhoneSuggestions)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetUserPhoneSuggestionsCommand(val userPhoneSuggestions: List<UserPhoneSuggestion>) : ViewCommand<IFmFmEditRuleView>("setUserPhoneSuggestions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setUserPhoneSuggestions(userPhoneSuggestions)
        }
    }

    /**
     * setAutoAttendantRule and setRule are distinct command classes. If both are called, both stay
     * queued and replay in the order of their latest calls.
     */
    override fun setAutoAttendantRule(number: String, name: String) {
        val command = SetAutoAttendantRuleCommand(number, name)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setAutoAttendantRule(number, name)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetAutoAttendantRuleCommand(val number: String, val name: String) : ViewCommand<IFmFmEditRuleView>("setAutoAttendantRule", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setAutoAttendantRule(number, name)
        }
    }

    override fun setRule(number: String, name: String) {
        val command = SetRuleCommand(number, name)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRule(number, name)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRuleCommand(val number: String, val name: String) : ViewCommand<IFmFmEditRuleView>("setRule", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.setRule(number, name)
        }
    }

    /**
     * Show and hide are separate AddToEndSingle commands, so both stay queued in the order of
     * their latest calls. Example: show, hide, show leaves hide then show, so a view attaching
     * later ends with the dialog shown.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showSavingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowSavingProgressDialogCommand() : ViewCommand<IFmFmEditRuleView>("showSavingProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.showSavingProgressDialog()
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideSavingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    inner class HideSavingProgressDialogCommand() : ViewCommand<IFmFmEditRuleView>("hideSavingProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * Queued as AddToEndSingle, so a view that attaches later is also shown the failure through
     * replay.
     */
    override fun notifyRuleSavingFailed() {
        val command = NotifyRuleSavingFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.notifyRuleSavingFailed()
        }
        mViewCommands.afterApply(command)
    }

    inner class NotifyRuleSavingFailedCommand() : ViewCommand<IFmFmEditRuleView>("notifyRuleSavingFailed", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.notifyRuleSavingFailed()
        }
    }

    /**
     * The error is an Int passed through unchanged. Each new call replaces the queued one, so only
     * the latest error is replayed.
     */
    override fun showRuleError(errorMessage: Int) {
        val command = ShowRuleErrorCommand(errorMessage)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showRuleError(errorMessage)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowRuleErrorCommand(val errorMessage: Int) : ViewCommand<IFmFmEditRuleView>("showRuleError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmEditRuleView) {
            view.showRuleError(errorMessage)
        }
    }
}
