/*
 * Hands Cicerone a new ProfileFragment on every create call, ignoring the FragmentFactory
 * argument.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.ProfileFragment

class ProfileScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) = ProfileFragment()
}
