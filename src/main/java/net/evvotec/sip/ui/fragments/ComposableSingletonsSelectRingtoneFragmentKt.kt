package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.daldevo.unidroid.common.component.divider.Divider

/**
 * Static holder for composable lambdas used in [SelectRingtoneFragment].
 */
object ComposableSingletonsSelectRingtoneFragmentKt {
    /**
     * The LazyItemScope receiver lets this divider serve directly as lazy-list item content,
     * sharing one instance across uses.
     */
    val ringtoneDividerComposable: @Composable LazyItemScope.() -> Unit = {
        Divider()
    }
}
