/*
 * Contact row: shows the phone number, extension, email and department taken from the profile
 * state.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3
import net.evvotec.sip.ui.mvp.views.ProfileViewState

class ProfileFragmentContent1Item4(val fragment: ProfileFragment, private val state: MutableState<ProfileViewState>) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * The row is reused only when num's flags match and the composer allows skipping.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, num: Int) {
        // Nothing changed: keep the previous composition
        if ((num and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The phone number is read through getProfileViewState, and the other three fields read
        // state.value. The start, top and end padding are 8, 12 and 8 dp, with no bottom padding.
        this.fragment.ContactDetails(Modifier.padding(start = 8.dp, top = 12.dp, end = 8.dp), ProfileFragment.getProfileViewState(this.state).phoneNumber, this.state.value.extension, this.state.value.email, this.state.value.department, composer, 262144, 0)
    }
}
