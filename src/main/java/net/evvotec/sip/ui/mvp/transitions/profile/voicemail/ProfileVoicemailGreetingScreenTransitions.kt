package net.evvotec.sip.ui.mvp.transitions.profile.voicemail

/**
 * Leaving the greeting screen.
 */
interface ProfileVoicemailGreetingScreenTransitions {
    fun exit()
}
