/*
 * Records each call the presenter makes on the fmfm settings view as a Moxy ViewCommand and sends
 * it to the attached views, so that views which attach later can be replayed the commands their
 * strategies keep. Each method builds its command, lets mViewCommands.beforeApply update the
 * queue, calls every attached view, and only then calls afterApply. Loading flags, error
 * visibility, settings, timeout and add-rule options keep their newest value. Dialog commands are
 * kept until they have run once, and the save-failure notice is never kept.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import kotlin.ranges.IntRange
import net.evvotec.sip.domain.model.settings.FmFmSettings

class `IFmFmSettingsView$$State` : MvpViewState<IFmFmSettingsView>(), IFmFmSettingsView {

    /**
     * The early return on an empty view list skips afterApply. This hide command then waits in the
     * queue and runs once when a view attaches.
     */
    override fun hideSavingProgressDialog() {
        val hideSavingProgressDialogCommand = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(hideSavingProgressDialogCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.hideSavingProgressDialog() }
        mViewCommands.afterApply(hideSavingProgressDialogCommand)
    }

    /**
     * Because of SkipStrategy, a timeout save failure that happens while no view is attached is
     * never shown.
     */
    override fun notifyForwardTimeoutSavingFailed() {
        val notifyForwardTimeoutSavingFailedCommand = NotifyForwardTimeoutSavingFailedCommand()
        mViewCommands.beforeApply(notifyForwardTimeoutSavingFailedCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.notifyForwardTimeoutSavingFailed() }
        mViewCommands.afterApply(notifyForwardTimeoutSavingFailedCommand)
    }

    override fun setAddRulesOptions(addRulesEnabled: Boolean, addRulesVisible: Boolean) {
        val setAddRulesOptionsCommand = SetAddRulesOptionsCommand(addRulesEnabled, addRulesVisible)
        mViewCommands.beforeApply(setAddRulesOptionsCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setAddRulesOptions(addRulesEnabled, addRulesVisible) }
        mViewCommands.afterApply(setAddRulesOptionsCommand)
    }

    override fun setFmFmSettings(settings: FmFmSettings) {
        val setFmFmSettingsCommand = SetFmFmSettingsCommand(settings)
        mViewCommands.beforeApply(setFmFmSettingsCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setFmFmSettings(settings) }
        mViewCommands.afterApply(setFmFmSettingsCommand)
    }

    /**
     * The queue keeps only the latest timeout. For example, calls with 20 and then 30 leave a
     * single command, so a view that attaches later is set to 30.
     */
    override fun setForwardTimeout(timeout: Long) {
        val setForwardTimeoutCommand = SetForwardTimeoutCommand(timeout)
        mViewCommands.beforeApply(setForwardTimeoutCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setForwardTimeout(timeout) }
        mViewCommands.afterApply(setForwardTimeoutCommand)
    }

    /**
     * The errorVisible flag lets a single queued command both show and hide the error. A call with
     * false replaces an earlier true, so a replay does not bring back a cleared error.
     */
    override fun showFmFmSettingsLoadingError(errorVisible: Boolean) {
        val showFmFmSettingsLoadingErrorCommand =
            ShowFmFmSettingsLoadingErrorCommand(errorVisible)
        mViewCommands.beforeApply(showFmFmSettingsLoadingErrorCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.showFmFmSettingsLoadingError(errorVisible) }
        mViewCommands.afterApply(showFmFmSettingsLoadingErrorCommand)
    }

    /**
     * The current timeout and the allowed range are captured together. The dialog that is replayed
     * or shown later therefore uses the values from the moment of this call.
     */
    override fun showForwardTimeoutChooserDialog(timeout: Long, timeoutRange: IntRange) {
        val showForwardTimeoutChooserDialogCommand =
            ShowForwardTimeoutChooserDialogCommand(timeout, timeoutRange)
        mViewCommands.beforeApply(showForwardTimeoutChooserDialogCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.showForwardTimeoutChooserDialog(timeout, timeoutRange) }
        mViewCommands.afterApply(showForwardTimeoutChooserDialogCommand)
    }

    override fun showSavingProgressDialog() {
        val showSavingProgressDialogCommand = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(showSavingProgressDialogCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.showSavingProgressDialog() }
        mViewCommands.afterApply(showSavingProgressDialogCommand)
    }

    /**
     * A replayed view gets only the last loading flag. A true followed by a false leaves only the
     * false command queued.
     */
    override fun updateLoadingState(loading: Boolean) {
        val updateLoadingStateCommand = UpdateLoadingStateCommand(loading)
        mViewCommands.beforeApply(updateLoadingStateCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.updateLoadingState(loading) }
        mViewCommands.afterApply(updateLoadingStateCommand)
    }

    /**
     * The Boolean field is the only state this command holds. The command's class, not this value,
     * decides which earlier command it replaces.
     */
    inner class UpdateLoadingStateCommand(
        val loading: Boolean
    ) : ViewCommand<IFmFmSettingsView>("updateLoadingState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.updateLoadingState(loading)
    }

    inner class ShowFmFmSettingsLoadingErrorCommand(
        val errorVisible: Boolean
    ) : ViewCommand<IFmFmSettingsView>("showFmFmSettingsLoadingError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit =
            view.showFmFmSettingsLoadingError(errorVisible)
    }

    inner class SetFmFmSettingsCommand(
        val settings: FmFmSettings
    ) : ViewCommand<IFmFmSettingsView>("setFmFmSettings", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.setFmFmSettings(settings)
    }

    /**
     * OneExecutionStateStrategy removes this command after it has run on attached views. The
     * chooser is not reopened when a view is recreated after that.
     */
    inner class ShowForwardTimeoutChooserDialogCommand(
        val timeout: Long,
        val timeoutRange: IntRange
    ) : ViewCommand<IFmFmSettingsView>("showForwardTimeoutChooserDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit =
            view.showForwardTimeoutChooserDialog(timeout, timeoutRange)
    }

    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IFmFmSettingsView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.showSavingProgressDialog()
    }

    inner class HideSavingProgressDialogCommand :
        ViewCommand<IFmFmSettingsView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.hideSavingProgressDialog()
    }

    /**
     * The timeout field is captured when the command is created and is applied unchanged on every
     * replay until a newer setForwardTimeout call replaces the command.
     */
    inner class SetForwardTimeoutCommand(
        val timeout: Long
    ) : ViewCommand<IFmFmSettingsView>("setForwardTimeout", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.setForwardTimeout(timeout)
    }

    /**
     * SkipStrategy does not queue this command, so it reaches only the views attached at the time
     * of the call.
     */
    inner class NotifyForwardTimeoutSavingFailedCommand :
        ViewCommand<IFmFmSettingsView>("notifyForwardTimeoutSavingFailed", SkipStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit = view.notifyForwardTimeoutSavingFailed()
    }

    /**
     * This command repeats the add-rules handling of the rules list state. The two flags are
     * queued as one command, and a newer call replaces it.
     */
    inner class SetAddRulesOptionsCommand(
        val addRulesEnabled: Boolean,
        val addRulesVisible: Boolean
    ) : ViewCommand<IFmFmSettingsView>("setAddRulesOptions", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmSettingsView): Unit =
            view.setAddRulesOptions(addRulesEnabled, addRulesVisible)
    }
}
