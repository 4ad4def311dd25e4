/*
 * Produces the company SMS chat search fragment for a Cicerone fragment screen, returning what
 * SearchCompanySmsChatsFragment.newInstance() gives without using the factory argument.
 */
package net.evvotec.sip.ui.navigation.messaging

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import net.evvotec.sip.ui.fragments.SearchCompanySmsChatsFragment

internal class SearchCompanySmsChatsScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory): Fragment {
        return SearchCompanySmsChatsFragment.newInstance()
    }
}
