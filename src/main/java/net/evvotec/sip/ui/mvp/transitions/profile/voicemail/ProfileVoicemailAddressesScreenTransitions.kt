package net.evvotec.sip.ui.mvp.transitions.profile.voicemail

/**
 * Leaving the notification addresses screen.
 */
interface ProfileVoicemailAddressesScreenTransitions {
    fun close()

    fun closeAfterSave()
}
