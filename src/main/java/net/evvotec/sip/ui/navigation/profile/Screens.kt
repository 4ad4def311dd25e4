/*
 * Factories for the profile activity's own screens. Each FragmentScreen builds its fragment only
 * when Cicerone shows it, either from a screen creator or, for emergency data, from
 * E911PortalFragment.newInstance.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.FragmentScreen
import net.evvotec.sip.ui.fragments.E911PortalFragment

/**
 * Screens the profile activity opens itself.
 */
object Screens {

    @JvmStatic
    fun createProfileScreen(): FragmentScreen = FragmentScreen { ProfileScreenCreator().create(it) }

    @JvmStatic
    fun createSilentModeSettingsScreen(): FragmentScreen =
        FragmentScreen { SilentModeSettingsScreenCreator().create(it) }

    @JvmStatic
    fun createFillEmergencyDataScreen(): FragmentScreen = FragmentScreen { E911PortalFragment.newInstance() }
}
