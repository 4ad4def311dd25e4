package net.evvotec.sip.ui.mvp.transitions.profile.fmfm

/**
 * Leaving the FMFM ring settings.
 */
interface ProfileFmFmRingSettingsScreenTransitions {
    fun closeCurrent()
}
