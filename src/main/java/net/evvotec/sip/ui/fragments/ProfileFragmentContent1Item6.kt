/*
 * Row shown only when developer settings are visible. It renders DeveloperSettings with fixed
 * padding and reads no state, so it holds only the fragment.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3

class ProfileFragmentContent1Item6(val fragment: ProfileFragment) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * The row is drawn again unless num's flags match and the composer can skip.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, num: Int) {
        // Nothing changed: keep the previous composition
        if ((num and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        this.fragment.DeveloperSettings(Modifier.padding(start = 8.dp, top = 12.dp, end = 8.dp), composer, 64, 0)
    }
}
