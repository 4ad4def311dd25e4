package net.evvotec.sip.ui.mvp.transitions.profile.voicemail

/**
 * Leaving the PIN screen.
 */
interface ProfileVoicemailPinSettingScreenTransitions {
    fun close()

    fun closeAfterSave()
}
