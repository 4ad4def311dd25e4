/*
 * Opens MobileContactsSyncSettingsFragment through the fragment's callback, tagged with its class
 * name; with a null callback nothing opens and invoke returns null, otherwise Unit.
 */
package net.evvotec.sip.ui.fragments

import kotlin.jvm.functions.Function0

class ProfileFragmentAdditionalSettingsContactsSyncClick(private val fragment: ProfileFragment) : Function0<Unit?> {

    override fun invoke(): Unit? {
        return this.fragment.callback?.let {
            it.openFragment(MobileContactsSyncSettingsFragment(), "MobileContactsSyncSettingsFragment")
            Unit
        }
    }
}
