/*
 * Drives navigation out of the call settings screen through a shared ProfileSmartRouter. Each
 * forward move first records the new ProfileStep in the router's currentStep and then pushes a
 * fragment screen, so later back handlers can tell which screen is on top. Going back either exits
 * to the profile step or leaves the decision to the router.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen

import net.evvotec.sip.ui.mvp.transitions.profile.settings.CallSettingsScreenTransitions

class CallSettingsScreenTransitionsImpl(private val router: ProfileSmartRouter) :
    CallSettingsScreenTransitions {
    /**
     * Opens the network calling setting screen to add a mobile number.
     */
    override fun openAddMobileNumber() {
        val ringtoneScreen = FragmentScreen {
            NetworkCallingSettingScreenCreator(editCarrierNumber = false).create(it)
        }
        router.apply {
            currentStep = ProfileStep.CALLING_NETWORK_SETTING
            ciceroneRouter.navigateTo(ringtoneScreen)
        }
    }

    override fun openCallingNetwork() {
        val voicemailScreen = FragmentScreen {
            NetworkCallingScreenCreator().create(it)
        }
        router.apply {
            currentStep = ProfileStep.CALLING_NETWORK
            ciceroneRouter.navigateTo(voicemailScreen)
        }
    }

    override fun openRingtoneSelection() {
        router.apply {
            currentStep = ProfileStep.RINGTONE_SELECTION
            val ringtoneSelectionScreen = FragmentScreen {
                SelectRingtoneScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(ringtoneSelectionScreen)
        }
    }

    override fun goBack() {
        router.apply {
            // Only the call settings screen itself exits straight to the profile step; any other
            // recorded step is handed to the router's own onBack.
            if (currentStep == ProfileStep.CALL_SETTINGS) {
                currentStep = ProfileStep.PROFILE
                ciceroneRouter.exit()
            } else {
                onBack()
            }
        }
    }
}
