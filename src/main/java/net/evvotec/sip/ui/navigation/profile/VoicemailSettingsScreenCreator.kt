/*
 * Hands Cicerone a freshly constructed VoicemailSettingsFragment each time create runs, without
 * consulting the FragmentFactory it receives.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment

class VoicemailSettingsScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) =
        VoicemailSettingsFragment()
}
