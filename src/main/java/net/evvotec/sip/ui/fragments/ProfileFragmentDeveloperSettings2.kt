/*
 * Restart lambda for DeveloperSettings that calls it again with the captured modifier and defaults
 * mask.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class ProfileFragmentDeveloperSettings2(val fragment: ProfileFragment, private val modifier: Modifier, private val changed: Int, private val defaults: Int) : Function2<Composer, Int, Unit> {

    /**
     * num is not used; the captured changed value, with its lowest bit forced on, is passed
     * through updateChangedFlags.
     */
    override fun invoke(composer: Composer, num: Int) {
        // Recompose with the captured arguments
        this.fragment.DeveloperSettings(this.modifier, composer, updateChangedFlags(this.changed or 1), this.defaults)
    }
}
