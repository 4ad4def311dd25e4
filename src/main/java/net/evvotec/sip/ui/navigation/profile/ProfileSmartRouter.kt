package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.Router

/**
 * The profile flow's router: the Cicerone router plus the step the flow is on.
 */
class ProfileSmartRouter(val router: Router) {

    val ciceroneRouter: Router get() = router

    var step: ProfileStep = ProfileStep.NONE

    var currentStep: ProfileStep
        get() = step
        set(value) {
            step = value
        }

    /**
     * Leaves the current screen and moves the step to the screen it was opened from; from the
     * first screen the activity is left.
     */
    fun onBack() {
        step = when (step) {
            ProfileStep.CALLING_NETWORK, ProfileStep.CALLING_NETWORK_SETTING,
            ProfileStep.RINGTONE_SELECTION, ProfileStep.FILL_EMERGENCY_DATA -> ProfileStep.CALL_SETTINGS
            ProfileStep.FMFM_RULES_LIST, ProfileStep.FMFM_EDIT_RULE -> ProfileStep.FMFM_SETTINGS
            ProfileStep.FMFM_CHOOSE_ROUTING, ProfileStep.FMFM_ADDITIONAL_SETTINGS -> ProfileStep.FMFM_RULES_LIST
            ProfileStep.NONE, ProfileStep.PROFILE, ProfileStep.SILENT_MODE_SETTINGS_WITHOUT_PROFILE -> ProfileStep.NONE
            else -> ProfileStep.PROFILE
        }
        router.exit()
    }

    fun exit() {
        onBack()
    }
}
