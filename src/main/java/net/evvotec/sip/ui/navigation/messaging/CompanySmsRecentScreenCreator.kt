/*
 * Supplies the company SMS recent fragment to Cicerone fragment screens, creating it through
 * CompanySmsRecentFragment.newInstance() instead of the passed factory.
 */
package net.evvotec.sip.ui.navigation.messaging

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import net.evvotec.sip.ui.fragments.CompanySmsRecentFragment

class CompanySmsRecentScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory): Fragment {
        return CompanySmsRecentFragment.newInstance()
    }
}
