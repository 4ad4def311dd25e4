/*
 * Supplies Cicerone with a new SettingsFragment from SettingsFragment.newInstance on every create
 * call, leaving the FragmentFactory argument unused.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.SettingsFragment

class CallSettingsScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) = SettingsFragment.newInstance()
}
