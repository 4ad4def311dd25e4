package net.evvotec.sip.ui.mvp.transitions.profile.fmfm

/**
 * Leaving the FMFM rule editor.
 */
interface ProfileFmFmEditRuleScreenTransitions {
    fun onBack()

    fun onDismiss()
}
