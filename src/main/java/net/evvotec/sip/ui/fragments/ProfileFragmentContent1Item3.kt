/*
 * Optional row, added only when presence details are visible: renders PresenceDetails from the
 * presence state.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3
import net.evvotec.sip.ui.mvp.views.PresenceViewState

class ProfileFragmentContent1Item3(val fragment: ProfileFragment, private val state: MutableState<PresenceViewState>) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * When the flags in num show a change, or the composer cannot skip, the details are drawn
     * again.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, num: Int) {
        // Nothing changed: keep the previous composition
        if ((num and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The whole PresenceViewState value is passed rather than single fields, so
        // PresenceDetails reads whatever it needs.
        val modifier = Modifier.padding(start = 8.dp, top = 12.dp, end = 8.dp)
        this.fragment.PresenceDetails(modifier, this.state.value, composer, 512, 0)
    }
}
