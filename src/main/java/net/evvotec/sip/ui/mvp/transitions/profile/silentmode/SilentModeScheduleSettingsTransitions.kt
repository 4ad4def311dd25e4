package net.evvotec.sip.ui.mvp.transitions.profile.silentmode

/**
 * Leaving the silent mode schedule.
 */
interface SilentModeScheduleSettingsTransitions {
    fun goBack()
}
