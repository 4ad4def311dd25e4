/*
 * Hands Cicerone a freshly constructed VoicemailPinSettingFragment each time create runs, with no
 * arguments set and the FragmentFactory unused.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailPinSettingFragment

class VoicemailPinSettingScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) =
        VoicemailPinSettingFragment()
}
