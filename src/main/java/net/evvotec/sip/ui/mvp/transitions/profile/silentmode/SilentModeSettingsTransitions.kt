package net.evvotec.sip.ui.mvp.transitions.profile.silentmode

/**
 * Where the silent mode screen can go.
 */
interface SilentModeSettingsTransitions {
    fun openScheduleSettings()

    fun goBack()

    fun close()
}
