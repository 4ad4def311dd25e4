package net.evvotec.sip.ui.mvp.transitions.profile.settings

/**
 * Where the calling network screen can go.
 */
interface NetworkCallingScreenTransitions {
    fun onBackClicked()

    fun onProfileClicked()
}
