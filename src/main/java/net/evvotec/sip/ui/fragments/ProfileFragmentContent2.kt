/*
 * Restart lambda for fragment.Content. The composer calls it to redraw the whole screen, passing
 * the captured changed flags, with the lowest bit set, through updateChangedFlags.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2

class ProfileFragmentContent2(val fragment: ProfileFragment, private val changed: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, num: Int) {
        // Recompose with the captured arguments
        this.fragment.Content(composer, updateChangedFlags(this.changed or 1))
    }
}
