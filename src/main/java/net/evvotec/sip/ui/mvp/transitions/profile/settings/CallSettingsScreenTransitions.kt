/*
 * Navigation actions the call settings screen can ask its host to perform.
 */
package net.evvotec.sip.ui.mvp.transitions.profile.settings

interface CallSettingsScreenTransitions {

    fun goBack()

    fun openAddMobileNumber()

    fun openCallingNetwork()

    fun openRingtoneSelection()
}
