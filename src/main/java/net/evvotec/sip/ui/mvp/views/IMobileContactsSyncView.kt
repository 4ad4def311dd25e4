/*
 * Declares the contacts-sync screen's four dialog calls. The annotation on the interface gives all
 * of them OneExecutionStateStrategy, so each dialog is delivered once.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface IMobileContactsSyncView : MvpView {
    fun showPermissionsCantBeRequestedDialog()
    fun showMarkDeviceAsContactsSourceDialog()
    fun showChangeContactsSourceDeviceDialog()
    fun showPermissionsNotGrantedDialog()
}
