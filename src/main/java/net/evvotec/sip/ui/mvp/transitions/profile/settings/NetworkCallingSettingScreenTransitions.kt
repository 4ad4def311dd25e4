/*
 * Navigation actions for showing, opening and clearing the calling network settings screens.
 */
package net.evvotec.sip.ui.mvp.transitions.profile.settings

interface NetworkCallingSettingScreenTransitions {

    fun showCallingNetworkScreen(showUniteCallPreference: Boolean)

    fun openNetworkCallingSettings()

    fun clearCallingNetworkScreens()
}
