package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Every command here uses OneExecutionStateStrategy, matching the interface annotation. Each
 * dialog is delivered to views once and not replayed after that.
 */
class `IMobileContactsSyncView$$State` : MvpViewState<IMobileContactsSyncView>(),
    IMobileContactsSyncView {

    inner class ShowPermissionsCantBeRequestedDialogCommand :
        ViewCommand<IMobileContactsSyncView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showPermissionsCantBeRequestedDialog()
        }
    }

    inner class ShowMarkDeviceAsContactsSourceDialogCommand :
        ViewCommand<IMobileContactsSyncView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showMarkDeviceAsContactsSourceDialog()
        }
    }

    inner class ShowChangeContactsSourceDeviceDialogCommand :
        ViewCommand<IMobileContactsSyncView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showChangeContactsSourceDeviceDialog()
        }
    }

    inner class ShowPermissionsNotGrantedDialogCommand :
        ViewCommand<IMobileContactsSyncView>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMobileContactsSyncView) {
            view.showPermissionsNotGrantedDialog()
        }
    }

    /**
     * afterApply is skipped when s has no view. Under OneExecutionStateStrategy the command
     * therefore stays queued and the dialog is shown to the next view that attaches. The other
     * three methods behave the same way.
     */
    override fun showPermissionsCantBeRequestedDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowPermissionsCantBeRequestedDialogCommand()
        f.beforeApply(command)
        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showPermissionsCantBeRequestedDialog()
            }
            f.afterApply(command)
        }
    }

    override fun showMarkDeviceAsContactsSourceDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowMarkDeviceAsContactsSourceDialogCommand()
        f.beforeApply(command)
        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showMarkDeviceAsContactsSourceDialog()
            }
            f.afterApply(command)
        }
    }

    override fun showChangeContactsSourceDeviceDialog() {
        val command: ViewCommand<IMobileContactsSyncView> =
            ShowChangeContactsSourceDeviceDialogCommand()
        f.beforeApply(command)
        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showChangeContactsSourceDeviceDialog()
            }
            f.afterApply(command)
        }
    }

    override fun showPermissionsNotGrantedDialog() {
        val command: ViewCommand<IMobileContactsSyncView> = ShowPermissionsNotGrantedDialogCommand()
        f.beforeApply(command)
        if (!s.isNullOrEmpty()) {
            for (view in s) {
                view.showPermissionsNotGrantedDialog()
            }
            f.afterApply(command)
        }
    }
}
