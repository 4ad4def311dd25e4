/*
 * First list row: draws the profile header from the user name, position, avatar and edit flag in
 * the profile state.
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

class ProfileFragmentContent1Item1(val fragment: ProfileFragment, private val state: MutableState<ProfileViewState>) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * num carries the change flags from the list; the row skips only when the masked check matches
     * and the composer also reports that it may skip.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, num: Int) {
        // Nothing changed: keep the previous composition
        if ((num and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Each field is read through getProfileViewState at the time of the call, so the header
        // shows the state's current value; the padding is 12dp at the start and 16dp on the other
        // three sides.
        this.fragment.ProfileHeader(Modifier.padding(12.dp, 16.dp, 16.dp, 16.dp), ProfileFragment.getProfileViewState(this.state).userName, ProfileFragment.getProfileViewState(this.state).userPosition, ProfileFragment.getProfileViewState(this.state).avatar, ProfileFragment.getProfileViewState(this.state).isUserEditAvailable, composer, 262144, 0)
    }
}
