/*
 * Moves away from the network calling setting screen by checking and rewriting the step held in
 * the shared ProfileSmartRouter, then issuing a Cicerone exit, replace or backTo. When the step is
 * not CALLING_NETWORK_SETTING, the two step-checking methods defer to the router's onBack.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen

import net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingSettingScreenTransitions

class NetworkCallingSettingScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : NetworkCallingSettingScreenTransitions {
    override fun showCallingNetworkScreen(toCallingNetwork: Boolean) {
        router.apply {
            if (currentStep == ProfileStep.CALLING_NETWORK_SETTING) {
                // Both branches pop the same screen; the flag only decides whether the recorded
                // step becomes calling network or call settings.
                if (toCallingNetwork) {
                    currentStep = ProfileStep.CALLING_NETWORK
                    ciceroneRouter.exit()
                } else {
                    currentStep = ProfileStep.CALL_SETTINGS
                    ciceroneRouter.exit()
                }
            } else {
                onBack()
            }
        }
    }

    override fun openNetworkCallingSettings() {
        router.apply {
            currentStep = ProfileStep.CALLING_NETWORK
            val callingNetworkScreen = FragmentScreen {
                NetworkCallingScreenCreator().create(it)
            }
            // replaceScreen swaps out the setting screen, so backing out of calling network skips
            // it.
            ciceroneRouter.replaceScreen(callingNetworkScreen)
        }
    }

    override fun clearCallingNetworkScreens() {
        router.apply {
            if (currentStep == ProfileStep.CALLING_NETWORK_SETTING) {
                currentStep = ProfileStep.CALL_SETTINGS
                val callSettingsScreen =
                    FragmentScreen("Settings") { factory ->
                        CallSettingsScreenCreator().create(factory)
                    }
                // The "Settings" key matches the one openCallSettings uses, letting backTo pop
                // everything above call settings.
                ciceroneRouter.backTo(callSettingsScreen)
            } else {
                onBack()
            }
        }
    }
}
