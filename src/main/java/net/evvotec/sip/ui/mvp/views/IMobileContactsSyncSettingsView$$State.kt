/*
 * Records each presenter call on the contacts-sync settings screen as a command and forwards it to
 * the attached views, so a view that attaches later can be brought up to date by replaying the
 * stored commands. Each interface method builds its command, hands it to the Moxy queue through
 * beforeApply, calls the same method on every attached view, and only then calls afterApply. The
 * ten state setters use AddToEndSingleStrategy, so only the newest command of each class stays in
 * the queue. The three dialog calls use OneExecutionStateStrategy and leave the queue once
 * delivered.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Takes the place of the view for the presenter; mViews holds the attached screens and
 * mViewCommands holds the queue, both inherited from MvpViewState and shared by every method
 * below.
 */
class `IMobileContactsSyncSettingsView$$State` : MvpViewState<IMobileContactsSyncSettingsView>(),
    IMobileContactsSyncSettingsView {

    /**
     * Replay form of showLoadingView: when the queue is restored into a newly attached view, apply
     * re-issues the call with the captured flag.
     */
    inner class ShowLoadingViewCommand(val show: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("showLoadingView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.showLoadingView(show)
        }
    }

    /**
     * This is its own class, so AddToEndSingleStrategy does not let it replace a queued
     * ShowLoadingViewCommand. Both survive in the order they were last issued:
     * showLoadingView(true), updateLoadingView(true, 40), showLoadingView(false) leaves the update
     * first and the false show last.
     */
    inner class UpdateLoadingViewCommand(val show: Boolean, val progress: Int) :
        ViewCommand<IMobileContactsSyncSettingsView>("updateLoadingView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.updateLoadingView(show, progress)
        }
    }

    inner class SetContactsSourceOptionVisibleCommand(val visible: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("setContactsSourceOptionVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setContactsSourceOptionVisible(visible)
        }
    }

    inner class SetContactsSourceOptionStateCommand(val state: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("setContactsSourceOptionState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setContactsSourceOptionState(state)
        }
    }

    inner class SetSyncStatusVisibleCommand(val visible: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("setSyncStatusVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setSyncStatusVisible(visible)
        }
    }

    /**
     * Carries a ready String, while SetFeatureStatusTextCommand and SetActionBtnTextCommand carry
     * an Int that is passed to the view unchanged.
     */
    inner class SetSyncStatusTextCommand(val text: String) :
        ViewCommand<IMobileContactsSyncSettingsView>("setSyncStatusText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setSyncStatusText(text)
        }
    }

    inner class SetFeatureStatusTextCommand(val textRes: Int) :
        ViewCommand<IMobileContactsSyncSettingsView>("setFeatureStatusText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setFeatureStatusText(textRes)
        }
    }

    inner class SetActionBtnVisibleCommand(val visible: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("setActionBtnVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setActionBtnVisible(visible)
        }
    }

    inner class SetActionBtnEnabledCommand(val enabled: Boolean) :
        ViewCommand<IMobileContactsSyncSettingsView>("setActionBtnEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setActionBtnEnabled(enabled)
        }
    }

    inner class SetActionBtnTextCommand(val textRes: Int) :
        ViewCommand<IMobileContactsSyncSettingsView>("setActionBtnText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.setActionBtnText(textRes)
        }
    }

    /**
     * Dialog commands take no arguments and use OneExecutionStateStrategy. Each is queued on
     * beforeApply and removed once it has been delivered, so a view that re-attaches does not get
     * the dialog again.
     */
    inner class ShowChangeContactsSourceConfirmationDialogCommand :
        ViewCommand<IMobileContactsSyncSettingsView>("showChangeContactsSourceConfirmationDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.showChangeContactsSourceConfirmationDialog()
        }
    }

    inner class ShowReleaseLastContactsSourceConfirmationDialogCommand :
        ViewCommand<IMobileContactsSyncSettingsView>("showReleaseLastContactsSourceConfirmationDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.showReleaseLastContactsSourceConfirmationDialog()
        }
    }

    inner class ShowPermissionsNotGrantedDialogCommand :
        ViewCommand<IMobileContactsSyncSettingsView>("showPermissionsNotGrantedDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncSettingsView) {
            view.showPermissionsNotGrantedDialog()
        }
    }

    /**
     * Every override below repeats this sequence: build the matching command, queue it, call each
     * attached view directly, then report delivery to the queue.
     */
    override fun showLoadingView(show: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> = ShowLoadingViewCommand(show)
        // The command is queued first so it is recorded even when no view is attached. Under
        // AddToEndSingleStrategy this also drops any earlier ShowLoadingViewCommand, so
        // showLoadingView(true) followed by showLoadingView(false) with no view leaves only the
        // false command to replay.
        mViewCommands.beforeApply(command)
        // With no attached view, both the loop and afterApply are skipped. The command then waits
        // in the queue until a view attaches and it is replayed through its apply.
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showLoadingView(show)
            }
            // Lets the strategy react to delivery: AddToEndSingleStrategy keeps the command for
            // views that attach later, while OneExecutionStateStrategy removes it here.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Stores both show and progress in one command, so a view that re-attaches receives the latest
     * pair together.
     */
    override fun updateLoadingView(show: Boolean, progress: Int) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            UpdateLoadingViewCommand(show, progress)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.updateLoadingView(show, progress)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setContactsSourceOptionVisible(visible: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetContactsSourceOptionVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setContactsSourceOptionVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setContactsSourceOptionState(state: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetContactsSourceOptionStateCommand(state)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setContactsSourceOptionState(state)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setSyncStatusVisible(visible: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetSyncStatusVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setSyncStatusVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setSyncStatusText(text: String) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetSyncStatusTextCommand(text)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setSyncStatusText(text)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setFeatureStatusText(textRes: Int) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetFeatureStatusTextCommand(textRes)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setFeatureStatusText(textRes)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setActionBtnVisible(visible: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetActionBtnVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setActionBtnVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setActionBtnEnabled(enabled: Boolean) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetActionBtnEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setActionBtnEnabled(enabled)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setActionBtnText(textRes: Int) {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            SetActionBtnTextCommand(textRes)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setActionBtnText(textRes)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * If no screen is attached, the dialog command stays queued and is shown on the next attach.
     * The strategy then removes it after that replay, so it appears only once.
     */
    override fun showChangeContactsSourceConfirmationDialog() {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            ShowChangeContactsSourceConfirmationDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showChangeContactsSourceConfirmationDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showReleaseLastContactsSourceConfirmationDialog() {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            ShowReleaseLastContactsSourceConfirmationDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showReleaseLastContactsSourceConfirmationDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Goes into this view's own queue, separate from the method of the same name on
     * IMobileContactsSyncView's state.
     */
    override fun showPermissionsNotGrantedDialog() {
        val command: ViewCommand<IMobileContactsSyncSettingsView> =
            ShowPermissionsNotGrantedDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showPermissionsNotGrantedDialog()
            }
            mViewCommands.afterApply(command)
        }
    }
}
