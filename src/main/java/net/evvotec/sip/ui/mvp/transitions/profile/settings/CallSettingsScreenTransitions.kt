package net.evvotec.sip.ui.mvp.transitions.profile.settings

/**
 * Navigation from the call settings screen; each call opens one sub-screen.
 */
interface CallSettingsScreenTransitions {

    fun openCallingNetworkSettings()

    fun openRingtoneSettings()

    fun openVoicemailSettings()

    fun openCallForwardingSettings()
}
