/*
 * Keeps a replayable record of the calls a presenter makes on the silent-mode settings screen and
 * relays each call to the attached views. Each override builds a command from its arguments,
 * passes it to mViewCommands.beforeApply, calls the same method on every attached view, then calls
 * afterApply. Strategies vary by command. Settings, descriptions, the title and the warning use
 * AddToEndSingleStrategy and are replayed once, with the newest value, to a view that attaches
 * later. The events selector and both progress-dialog commands use OneExecutionStateStrategy, and
 * the saving-failure notice uses SkipStrategy and is never stored.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

// Records each view command and forwards it to every attached view.
class `ISilentModeView$$State` : MvpViewState<ISilentModeView>(), ISilentModeView {
    /**
     * This is a one-shot command. With a view attached, afterApply removes it from the history
     * after delivery. With no view attached, the early return skips afterApply, so the hide waits
     * and runs once on the next view to attach.
     */
    override fun hideSavingProgressDialog() {
        val command: HideSavingProgressDialogCommand = HideSavingProgressDialogCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.hideSavingProgressDialog()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing in the history, so only views attached at this moment see the
     * failure notice; with none attached it is lost.
     */
    override fun notifySettingsSavingFailed() {
        val command: NotifySettingsSavingFailedCommand = NotifySettingsSavingFailedCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.notifySettingsSavingFailed()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy replaces any earlier events description in the history, so replay
     * shows only the newest text.
     */
    override fun setEventsDescription(eventsDescription: String?) {
        val command: SetEventsDescriptionCommand = SetEventsDescriptionCommand(eventsDescription)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setEventsDescription(eventsDescription)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Kept in the history independently of the events and schedule descriptions; each kind
     * replaces only its own older command.
     */
    override fun setExceptionsDescription(exceptionsDescription: String?) {
        val command: SetExceptionsDescriptionCommand =
            SetExceptionsDescriptionCommand(exceptionsDescription)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setExceptionsDescription(exceptionsDescription)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Repeated calls collapse to the latest value. Calling with true and then false leaves one
     * command holding false, so a later view is told only false.
     */
    override fun setSaveOptionEnabled(isEnabled: Boolean) {
        val command: SetSaveOptionEnabledCommand = SetSaveOptionEnabledCommand(isEnabled)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setSaveOptionEnabled(isEnabled)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * A null description is stored and replayed unchanged; the state adds no default text.
     */
    override fun setScheduleDescription(scheduleDescription: String?) {
        val command: SetScheduleDescriptionCommand =
            SetScheduleDescriptionCommand(scheduleDescription)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setScheduleDescription(scheduleDescription)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Stored separately from setSilentModeEnabled because it is a different command kind, so both
     * flags are replayed, each with its latest value.
     */
    override fun setScheduleEnabled(isEnabled: Boolean) {
        val command: SetScheduleEnabledCommand = SetScheduleEnabledCommand(isEnabled)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setScheduleEnabled(isEnabled)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Replay order follows the last call of each kind. Calling this after setScheduleEnabled
     * places its command after that one in the history.
     */
    override fun setSilentModeEnabled(isEnabled: Boolean) {
        val command: SetSilentModeEnabledCommand = SetSilentModeEnabledCommand(isEnabled)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setSilentModeEnabled(isEnabled)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The interface calls the parameter isShown; the command stores it as
     * isSilentModeScheduleShown and passes it back to the same method.
     */
    override fun setSilentModeScheduleShown(isShown: Boolean) {
        val command: SetSilentModeScheduleShownCommand = SetSilentModeScheduleShownCommand(isShown)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.setSilentModeScheduleShown(isShown)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * This is a one-shot command. A delivered selector is removed from the history and is not
     * shown again on reattach, while a call made with no view attached waits for the next view.
     * The array is kept by reference, not copied.
     */
    override fun showEventsSelector(eventsSelection: BooleanArray?) {
        val command: ShowEventsSelectorCommand = ShowEventsSelectorCommand(eventsSelection)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.showEventsSelector(eventsSelection)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Show and hide are both one-shot commands. If both are called while no view is attached, they
     * are queued in call order, so a later view sees show and then hide rather than a dialog left
     * open.
     */
    override fun showSavingProgressDialog() {
        val command: ShowSavingProgressDialogCommand = ShowSavingProgressDialogCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.showSavingProgressDialog()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Unlike the other show commands, the warning uses AddToEndSingleStrategy, so it stays in the
     * history and is replayed to views that attach later.
     */
    override fun showSilentModeWarning() {
        val command: ShowSilentModeWarningCommand = ShowSilentModeWarningCommand()
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.showSilentModeWarning()
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The interface names this parameter title; it is the same Int, forwarded unchanged to the
     * views and to the stored command.
     */
    override fun updateActivityTitle(activityTitle: Int) {
        val command: UpdateActivityTitleCommand = UpdateActivityTitleCommand(activityTitle)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeView = it.next() as ISilentModeView
            view.updateActivityTitle(activityTitle)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The tag and strategy class given to ViewCommand decide how this command is placed in the
     * history and dropped from it.
     */
    inner class SetSilentModeScheduleShownCommand(val isSilentModeScheduleShown: Boolean) :
        ViewCommand<ISilentModeView?>("setSilentModeScheduleShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            // apply needs a non-null view, because !! throws a NullPointerException for null.
            view!!.setSilentModeScheduleShown(isSilentModeScheduleShown)
        }
    }

    inner class UpdateActivityTitleCommand(val activityTitle: Int) :
        ViewCommand<ISilentModeView?>("updateActivityTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.updateActivityTitle(activityTitle)
        }
    }

    inner class SetSilentModeEnabledCommand(val isSilentModeEnabled: Boolean) :
        ViewCommand<ISilentModeView?>("setSilentModeEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setSilentModeEnabled(isSilentModeEnabled)
        }
    }

    inner class SetScheduleEnabledCommand(val isScheduleEnabled: Boolean) :
        ViewCommand<ISilentModeView?>("setScheduleEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setScheduleEnabled(isScheduleEnabled)
        }
    }

    inner class SetScheduleDescriptionCommand(val scheduleDescription: String?) :
        ViewCommand<ISilentModeView?>("setScheduleDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setScheduleDescription(scheduleDescription)
        }
    }

    inner class SetEventsDescriptionCommand(val eventsDescription: String?) :
        ViewCommand<ISilentModeView?>("setEventsDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setEventsDescription(eventsDescription)
        }
    }

    inner class SetExceptionsDescriptionCommand(val exceptionsDescription: String?) :
        ViewCommand<ISilentModeView?>("setExceptionsDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setExceptionsDescription(exceptionsDescription)
        }
    }

    /**
     * Has no arguments, so repeated warnings are identical, and AddToEndSingleStrategy keeps only
     * one of them in the history.
     */
    inner class ShowSilentModeWarningCommand :
        ViewCommand<ISilentModeView?>("showSilentModeWarning", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.showSilentModeWarning()
        }
    }

    /**
     * Uses OneExecutionStateStrategy rather than the interface-level default, so the selector is
     * not reopened once it has been delivered.
     */
    inner class ShowEventsSelectorCommand constructor(val eventsSelection: BooleanArray?) :
        ViewCommand<ISilentModeView?>("showEventsSelector", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.showEventsSelector(eventsSelection)
        }
    }

    inner class SetSaveOptionEnabledCommand(val isEnabled: Boolean) :
        ViewCommand<ISilentModeView?>("setSaveOptionEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.setSaveOptionEnabled(isEnabled)
        }
    }

    /**
     * This is a one-shot command like its hide counterpart. If a view attaches after both were
     * delivered, neither is replayed.
     */
    inner class ShowSavingProgressDialogCommand :
        ViewCommand<ISilentModeView?>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand :
        ViewCommand<ISilentModeView?>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.hideSavingProgressDialog()
        }
    }

    /**
     * SkipStrategy never stores this command, so replay cannot reach this apply; the direct loop
     * in notifySettingsSavingFailed is its only delivery path.
     */
    inner class NotifySettingsSavingFailedCommand :
        ViewCommand<ISilentModeView?>("notifySettingsSavingFailed", SkipStrategy::class.java) {
        override fun apply(view: ISilentModeView?) {
            view!!.notifySettingsSavingFailed()
        }
    }
}
