/*
 * Gives Cicerone a new EditStatusMessageFragment built with Component.PROFILE on every create
 * call; the FragmentFactory argument is not used.
 */
package net.evvotec.sip.ui.navigation.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.EditStatusMessageFragment

class EditStatusMessageScreenCreator : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) =
        EditStatusMessageFragment.create(EditStatusMessageFragment.Component.PROFILE)
}
