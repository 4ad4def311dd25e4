/*
 * Click handler that asks the fragment's transitions object to open the silent-mode settings.
 */
package net.evvotec.sip.ui.fragments

import kotlin.jvm.functions.Function0

class ProfileFragmentAdditionalSettingsSilentModeClick(private val fragment: ProfileFragment) : Function0<Unit> {

    override fun invoke() {
        this.fragment.transitions.openSilentModeSettings()
    }
}
