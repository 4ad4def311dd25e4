/*
 * Navigation from the calling network screen, through the profile flow's shared router.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingScreenTransitions

/**
 * The calling network screen: back returns to call settings, the number opens its setting.
 */
class NetworkCallingScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : NetworkCallingScreenTransitions {

    override fun onBackClicked() {
        router.onBack()
    }

    /**
     * CALLING_NETWORK_SETTING is set before the push so that onBack from the setting moves the
     * step to CALL_SETTINGS. The setting opens with the carrier number editable.
     */
    override fun onProfileClicked() {
        router.apply {
            currentStep = ProfileStep.CALLING_NETWORK_SETTING
            ciceroneRouter.navigateTo(FragmentScreen {
                NetworkCallingSettingScreenCreator(editCarrierNumber = true).create(it)
            })
        }
    }
}
