/*
 * Hands Cicerone a freshly constructed CallingNetworkFragment each time create runs, without using
 * the FragmentFactory it receives.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.CallingNetworkFragment

class NetworkCallingScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) = CallingNetworkFragment()
}
