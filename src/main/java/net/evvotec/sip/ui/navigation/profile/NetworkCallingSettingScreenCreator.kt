/*
 * Builds a CallingNetworkSettingFragment for Cicerone and passes the constructor flag to it
 * through the fragment's arguments.
 */
package net.evvotec.sip.ui.navigation.profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.ui.fragments.CallingNetworkSettingFragment

class NetworkCallingSettingScreenCreator(
    private val editCarrierNumber: Boolean
) : Creator<FragmentFactory, Fragment> {
    override fun create(factory: FragmentFactory) =
        CallingNetworkSettingFragment().apply {
            arguments = Bundle().apply {
                // The fragment has to read the same "edit_carrier_number" key, and keeping the
                // flag in arguments lets it survive fragment recreation.
                putBoolean("edit_carrier_number", editCarrierNumber)
            }
        }
}
