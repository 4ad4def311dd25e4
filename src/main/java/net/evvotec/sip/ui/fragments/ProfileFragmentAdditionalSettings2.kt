/*
 * Re-runs fragment.AdditionalSettings with the modifier, theme name, silent-mode resource, sync
 * status and defaults captured at construction, so the composer can restart that one composable on
 * its own.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class ProfileFragmentAdditionalSettings2(val fragment: ProfileFragment, private val modifier: Modifier, private val themeName: String?, private val silentModeStatusRes: Int?, private val contactsSyncStatus: String?, private val changed: Int, private val defaults: Int) : Function2<Composer, Int, Unit> {

    /**
     * The incoming num is not used; the captured changed value, with its lowest bit set, goes
     * through updateChangedFlags before the call.
     */
    override fun invoke(composer: Composer, num: Int) {
        // Recompose with the captured arguments
        this.fragment.AdditionalSettings(this.modifier, this.themeName, this.silentModeStatusRes, this.contactsSyncStatus, composer, updateChangedFlags(this.changed or 1), this.defaults)
    }
}
