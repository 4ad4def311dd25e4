package net.evvotec.sip.ui.mvp.transitions.profile.ringtones

/**
 * Leaving the ringtone selection.
 */
interface SelectRingtoneScreenTransitions {
    fun onBack()
}
