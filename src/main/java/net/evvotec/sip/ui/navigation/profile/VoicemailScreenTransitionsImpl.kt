/*
 * Navigation of the voicemail settings screen and the three screens it opens, all through the
 * profile flow's shared router. Opening the greeting, PIN or notification addresses leaves the
 * step as it is. Those screens then leave with a plain Cicerone exit that changes no step. Only
 * back from voicemail settings itself goes through onBack.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailAddressesScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailGreetingScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailPinSettingScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailSettingsScreenTransitions

/**
 * Voicemail settings and the screens it opens; those stay under the VOICEMAIL_SETTINGS step and
 * leave back to it.
 */
class VoicemailSettingsScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileVoicemailSettingsScreenTransitions {

    override fun openChangeGreeting() {
        router.ciceroneRouter.navigateTo(FragmentScreen { VoicemailGreetingScreenCreator().create(it) })
    }

    override fun openResetVoicemailPin() {
        router.ciceroneRouter.navigateTo(FragmentScreen { VoicemailPinSettingScreenCreator().create(it) })
    }

    override fun showNotificationAddresses() {
        router.ciceroneRouter.navigateTo(FragmentScreen { VoicemailAddressesScreenCreator().create(it) })
    }

    /**
     * VOICEMAIL_SETTINGS matches none of onBack's named cases, so its else branch sets the step to
     * PROFILE before the screen is popped.
     */
    override fun back() {
        router.onBack()
    }
}

class VoicemailGreetingScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileVoicemailGreetingScreenTransitions {
    override fun exit() {
        router.ciceroneRouter.exit()
    }
}

class VoicemailPinSettingScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileVoicemailPinSettingScreenTransitions {
    override fun close() {
        router.ciceroneRouter.exit()
    }

    /**
     * Close and closeAfterSave pop one screen in the same way, and both leave the step unchanged.
     */
    override fun closeAfterSave() {
        router.ciceroneRouter.exit()
    }
}

class VoicemailAddressesScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileVoicemailAddressesScreenTransitions {
    override fun close() {
        router.ciceroneRouter.exit()
    }

    override fun closeAfterSave() {
        router.ciceroneRouter.exit()
    }
}
