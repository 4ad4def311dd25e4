/*
 * Navigation of the silent mode settings screen and its schedule screen, through the profile
 * flow's shared router. Leaving the settings goes through onBack, which moves the step. The
 * schedule sets no step when it opens, so its back only pops the Cicerone stack.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeScheduleSettingsTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeSettingsTransitions

/**
 * Silent mode settings, opened from the profile or on its own; the schedule returns to it.
 */
class SilentModeSettingsTransitionsImpl(
    private val router: ProfileSmartRouter
) : SilentModeSettingsTransitions {

    override fun openScheduleSettings() {
        router.ciceroneRouter.navigateTo(FragmentScreen { SilentModeScheduleSettingsScreenCreator().create(it) })
    }

    override fun goBack() {
        router.onBack()
    }

    override fun close() {
        router.onBack()
    }
}

class SilentModeScheduleSettingsTransitionsImpl(
    private val router: ProfileSmartRouter
) : SilentModeScheduleSettingsTransitions {
    override fun goBack() {
        router.ciceroneRouter.exit()
    }
}
