package net.evvotec.sip.ui.mvp.transitions.profile.voicemail

/**
 * Where the voicemail settings screen can go.
 */
interface ProfileVoicemailSettingsScreenTransitions {
    fun openChangeGreeting()

    fun openResetVoicemailPin()

    fun showNotificationAddresses()

    fun back()
}
