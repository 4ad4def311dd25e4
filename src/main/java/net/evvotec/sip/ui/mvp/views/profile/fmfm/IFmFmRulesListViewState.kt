/*
 * Records each call the presenter makes on the fmfm rules list view as a Moxy ViewCommand and
 * forwards it to the attached views, so that a view which attaches later is brought up to date
 * from the queued commands. Every method follows the same order: it builds the command, passes it
 * to mViewCommands.beforeApply so its strategy can adjust the queue, calls each attached view, and
 * then calls afterApply. The nested command classes hold the call's arguments and name the
 * strategy that decides how long the command stays queued.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.domain.model.settings.FmFmSettings

class `IFmFmRulesListView$$State` : MvpViewState<IFmFmRulesListView>(), IFmFmRulesListView {

    /**
     * If no view is attached, the method returns before afterApply. A OneExecutionStateStrategy
     * command such as this one then stays queued and runs once on the next view that attaches.
     */
    override fun hideSavingProgressDialog() {
        val hideSavingProgressDialogCommand = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(hideSavingProgressDialogCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.hideSavingProgressDialog() }
        mViewCommands.afterApply(hideSavingProgressDialogCommand)
    }

    /**
     * SkipStrategy keeps nothing in the queue. If no view is attached when saving fails, this
     * notice is dropped and is not replayed later.
     */
    override fun notifyRulesSavingFailed() {
        val notifyRulesSavingFailedCommand = NotifyRulesSavingFailedCommand()
        mViewCommands.beforeApply(notifyRulesSavingFailedCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.notifyRulesSavingFailed() }
        mViewCommands.afterApply(notifyRulesSavingFailedCommand)
    }

    /**
     * Both flags travel in one command, so a replayed command always restores them as a pair.
     */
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

    override fun showSavingProgressDialog() {
        val showSavingProgressDialogCommand = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(showSavingProgressDialogCommand)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.showSavingProgressDialog() }
        mViewCommands.afterApply(showSavingProgressDialogCommand)
    }

    /**
     * AddToEndSingleStrategy drops any earlier command of this class before queuing this one. For
     * example, after two setFmFmSettings calls a newly attached view receives only the second
     * settings object.
     */
    inner class SetFmFmSettingsCommand(
        val settings: FmFmSettings
    ) : ViewCommand<IFmFmRulesListView>("setFmFmSettings", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmRulesListView): Unit = view.setFmFmSettings(settings)
    }

    inner class SetAddRulesOptionsCommand(
        val addRulesEnabled: Boolean,
        val addRulesVisible: Boolean
    ) : ViewCommand<IFmFmRulesListView>("setAddRulesOptions", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IFmFmRulesListView): Unit =
            view.setAddRulesOptions(addRulesEnabled, addRulesVisible)
    }

    /**
     * Show and hide are separate one-shot commands, so each is removed once it has run. A view
     * attaching after both have run sees neither of them.
     */
    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IFmFmRulesListView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IFmFmRulesListView): Unit = view.showSavingProgressDialog()
    }

    inner class HideSavingProgressDialogCommand :
        ViewCommand<IFmFmRulesListView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IFmFmRulesListView): Unit = view.hideSavingProgressDialog()
    }

    /**
     * The class and method name match the SkipStrategy handling described for
     * notifyRulesSavingFailed above.
     */
    inner class NotifyRulesSavingFailedCommand :
        ViewCommand<IFmFmRulesListView>("notifyRulesSavingFailed", SkipStrategy::class.java) {

        override fun apply(view: IFmFmRulesListView): Unit = view.notifyRulesSavingFailed()
    }
}
