/*
 * Queues and forwards the four dialog requests of the contacts-sync screen. Each method builds a
 * command, passes it to beforeApply, calls every attached view and then calls afterApply. All four
 * commands use OneExecutionStateStrategy, which matches the default declared on
 * IMobileContactsSyncView. Each dialog therefore reaches a view once, either right away or on the
 * next attach.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Takes the place of the view for the presenter; mViews and mViewCommands are inherited from
 * MvpViewState and shared by all four methods.
 */
class `IMobileContactsSyncView$$State` : MvpViewState<IMobileContactsSyncView>(),
    IMobileContactsSyncView {

    inner class ShowPermissionsCantBeRequestedDialogCommand :
        ViewCommand<IMobileContactsSyncView>("showPermissionsCantBeRequestedDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showPermissionsCantBeRequestedDialog()
        }
    }

    inner class ShowMarkDeviceAsContactsSourceDialogCommand :
        ViewCommand<IMobileContactsSyncView>("showMarkDeviceAsContactsSourceDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showMarkDeviceAsContactsSourceDialog()
        }
    }

    inner class ShowChangeContactsSourceDeviceDialogCommand :
        ViewCommand<IMobileContactsSyncView>("showChangeContactsSourceDeviceDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showChangeContactsSourceDeviceDialog()
        }
    }

    inner class ShowPermissionsNotGrantedDialogCommand :
        ViewCommand<IMobileContactsSyncView>("showPermissionsNotGrantedDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showPermissionsNotGrantedDialog()
        }
    }

    /**
     * When this is called with no view attached, the request stays queued. The first view to
     * attach replays it through apply, after which the strategy drops it, so a later re-attach
     * does not reopen the dialog.
     */
    override fun showPermissionsCantBeRequestedDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowPermissionsCantBeRequestedDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showPermissionsCantBeRequestedDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showMarkDeviceAsContactsSourceDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowMarkDeviceAsContactsSourceDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showMarkDeviceAsContactsSourceDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showChangeContactsSourceDeviceDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowChangeContactsSourceDeviceDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showChangeContactsSourceDeviceDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Follows the same one-shot path as the other dialogs; the command has no arguments, so a
     * replay only reopens the dialog.
     */
    override fun showPermissionsNotGrantedDialog() {
        val command: ViewCommand<IMobileContactsSyncView> = ShowPermissionsNotGrantedDialogCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.showPermissionsNotGrantedDialog()
            }
            mViewCommands.afterApply(command)
        }
    }
}
