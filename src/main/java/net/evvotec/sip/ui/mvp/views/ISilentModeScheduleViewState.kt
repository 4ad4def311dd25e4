/*
 * Keeps a replayable record of the calls a presenter makes on the silent-mode schedule screen and
 * passes each call on to whichever views are attached. Every override wraps its arguments in a
 * matching inner command, hands it to mViewCommands.beforeApply, calls the same method on each
 * attached view, then calls afterApply. Every command here uses AddToEndSingleStrategy, so the
 * stored history holds at most the newest command of each kind. A view that attaches later
 * receives just those, in the order they were last issued.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

// Records each view command and forwards it to every attached view.
class `ISilentModeScheduleView$$State` : MvpViewState<ISilentModeScheduleView>(), ISilentModeScheduleView {
    override fun setEndDescription(endDescription: String?) {
        val command: SetEndDescriptionCommand = SetEndDescriptionCommand(endDescription)
        // Runs first so that the command enters the history under its strategy even when no view
        // is attached to receive it.
        this.mViewCommands.beforeApply(command)
        // Returning here leaves the stored command in place for the next view that attaches, but
        // it skips afterApply below.
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            // The view is called directly with the argument; the command's apply is used only when
            // stored commands are replayed.
            view.setEndDescription(endDescription)
        }
        // Lets the strategy act after delivery. For AddToEndSingleStrategy this leaves the history
        // unchanged, so the command stays for replay.
        this.mViewCommands.afterApply(command)
    }

    override fun setRepeatDescription(repeatDescription: String?) {
        val command: SetRepeatDescriptionCommand = SetRepeatDescriptionCommand(repeatDescription)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.setRepeatDescription(repeatDescription)
        }
        this.mViewCommands.afterApply(command)
    }

    override fun setStartDescription(startDescription: String?) {
        val command: SetStartDescriptionCommand = SetStartDescriptionCommand(startDescription)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.setStartDescription(startDescription)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent end time survives in the history. Calling with 1000 and then 2000
     * leaves a single command holding 2000, so a later view opens the chooser once, at 2000.
     */
    override fun showEndTimeChooser(endTime: Long) {
        val command: ShowEndTimeChooserCommand = ShowEndTimeChooserCommand(endTime)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.showEndTimeChooser(endTime)
        }
        this.mViewCommands.afterApply(command)
    }

    override fun showStartTimeChooser(startTime: Long) {
        val command: ShowStartTimeChooserCommand = ShowStartTimeChooserCommand(startTime)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.showStartTimeChooser(startTime)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the same list and array references, not copies, so editing selectedDays
     * after this call changes what a replay passes to the view.
     */
    override fun showWeekDaysChooser(weekDays: List<String?>?, selectedDays: BooleanArray?) {
        val command: ShowWeekDaysChooserCommand =
            ShowWeekDaysChooserCommand(weekDays, selectedDays)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.showWeekDaysChooser(weekDays, selectedDays)
        }
        this.mViewCommands.afterApply(command)
    }

    override fun updateActivityTitle(activityTitle: Int) {
        val command: UpdateActivityTitleCommand = UpdateActivityTitleCommand(activityTitle)
        this.mViewCommands.beforeApply(command)
        if (this.views == null || (this.views!!).isEmpty()) return
        val it: Iterator<*> = (this.views as Set<ISilentModeScheduleView?>).iterator()
        while (it.hasNext()) {
            val view: ISilentModeScheduleView = it.next() as ISilentModeScheduleView
            view.updateActivityTitle(activityTitle)
        }
        this.mViewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag and the second is its strategy class,
     * which decides where the command goes in the history.
     */
    inner class UpdateActivityTitleCommand(val activityTitle: Int) :
        ViewCommand<ISilentModeScheduleView?>("updateActivityTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            // Precondition: view is non-null, because the !! throws a NullPointerException
            // otherwise.
            view!!.updateActivityTitle(activityTitle)
        }
    }

    inner class ShowStartTimeChooserCommand(val startTime: Long) :
        ViewCommand<ISilentModeScheduleView?>("showStartTimeChooser", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.showStartTimeChooser(startTime)
        }
    }

    inner class ShowEndTimeChooserCommand(val endTime: Long) :
        ViewCommand<ISilentModeScheduleView?>("showEndTimeChooser", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.showEndTimeChooser(endTime)
        }
    }

    /**
     * Both arguments are nullable and forwarded unchanged, so a null list or array reaches the
     * view as null.
     */
    inner class ShowWeekDaysChooserCommand constructor(
        val weekDays: List<String?>?,
        val selectedDays: BooleanArray?
    ) : ViewCommand<ISilentModeScheduleView?>("showWeekDaysChooser", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.showWeekDaysChooser(weekDays, selectedDays)
        }
    }

    /**
     * Holds the description string for replay; a null description is stored and replayed like any
     * other value.
     */
    inner class SetRepeatDescriptionCommand(val repeatDescription: String?) :
        ViewCommand<ISilentModeScheduleView?>("setRepeatDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.setRepeatDescription(repeatDescription)
        }
    }

    inner class SetStartDescriptionCommand(val startDescription: String?) :
        ViewCommand<ISilentModeScheduleView?>("setStartDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.setStartDescription(startDescription)
        }
    }

    /**
     * The history replaces commands by kind, so an earlier end description is dropped when a new
     * one is set, even if the text is equal.
     */
    inner class SetEndDescriptionCommand(val endDescription: String?) :
        ViewCommand<ISilentModeScheduleView?>("setEndDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISilentModeScheduleView?) {
            view!!.setEndDescription(endDescription)
        }
    }
}
