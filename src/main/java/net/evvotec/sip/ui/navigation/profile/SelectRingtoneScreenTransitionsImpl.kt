/*
 * Returns from ringtone selection to call settings by resetting the router's step and exiting one
 * screen; any other recorded step defers to the router's onBack.
 */
package net.evvotec.sip.ui.navigation.profile

import net.evvotec.sip.ui.mvp.transitions.profile.ringtones.SelectRingtoneScreenTransitions

class SelectRingtoneScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : SelectRingtoneScreenTransitions {
    override fun onBack() {
        router.apply {
            if (currentStep == ProfileStep.RINGTONE_SELECTION) {
                currentStep = ProfileStep.CALL_SETTINGS
                ciceroneRouter.exit()
            } else {
                onBack()
            }
        }
    }
}
