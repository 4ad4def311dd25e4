/*
 * Handles back and dismiss for FmFm rule editing by mapping the router's recorded step to its
 * parent step before popping one screen.
 */
package net.evvotec.sip.ui.navigation.profile

import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmEditRuleScreenTransitions

class FmFmEditRuleScreenTransitionsImpl(private val router: ProfileSmartRouter) :
    ProfileFmFmEditRuleScreenTransitions {
    override fun onBack() {
        router.apply {
            when (currentStep) {
                ProfileStep.FMFM_EDIT_RULE -> {
                    currentStep = ProfileStep.FMFM_SETTINGS
                    ciceroneRouter.exit()
                }
                // Routing choice and additional settings both return to the rules list; unmatched
                // steps fall through to the router's onBack.
                ProfileStep.FMFM_CHOOSE_ROUTING, ProfileStep.FMFM_ADDITIONAL_SETTINGS -> {
                    currentStep = ProfileStep.FMFM_RULES_LIST
                    ciceroneRouter.exit()
                }
                else -> {
                    onBack()
                }
            }
        }
    }

    override fun onDismiss() {
        onBack()
    }
}
