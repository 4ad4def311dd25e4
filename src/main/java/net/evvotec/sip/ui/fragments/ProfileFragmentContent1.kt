/*
 * Builds the profile screen's lazy list from two shared states. Profile data feeds the header,
 * contact details and additional settings, and presence data feeds the status and details rows.
 * Rows are added in a fixed order, and three of them depend on flags. Each row is its own Item
 * class, holding the fragment and, where it needs one, the state it reads.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function1
import net.evvotec.sip.ui.mvp.views.PresenceViewState
import net.evvotec.sip.ui.mvp.views.ProfileViewState

class ProfileFragmentContent1(val fragment: ProfileFragment, private val profileState: MutableState<ProfileViewState>, private val presenceState: MutableState<PresenceViewState>) : Function1<LazyListScope, Unit> {

    /**
     * The parameter is the LazyListScope receiver, and every item gets a null key and content
     * type, so rows are told apart by position. For example, with presence details and developer
     * settings hidden but the footer shown, the list holds six rows: header, status, contact
     * details, additional settings, general settings and footer.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(null, null, composableLambdaInstance(852931032, true, ProfileFragmentContent1Item1(this.fragment, this.profileState)))
        LazyColumn.item(null, null, composableLambdaInstance(1039311567, true, ProfileFragmentContent1Item2(this.fragment, this.presenceState)))
        // When presence details are shown, they sit directly under the status row and push every
        // later row down by one position.
        if (this.presenceState.value.isPresenceDetailsVisible) {
            LazyColumn.item(null, null, composableLambdaInstance(195835379, true, ProfileFragmentContent1Item3(this.fragment, this.presenceState)))
        }
        LazyColumn.item(null, null, composableLambdaInstance(-774481136, true, ProfileFragmentContent1Item4(this.fragment, this.profileState)))
        LazyColumn.item(null, null, composableLambdaInstance(1706693457, true, ProfileFragmentContent1Item5(this.fragment, this.profileState)))
        // The developer row, when present, comes after additional settings and before general
        // settings.
        if (ProfileFragment.getProfileViewState(this.profileState).isDeveloperSettingsVisible) {
            LazyColumn.item(null, null, composableLambdaInstance(930581546, true, ProfileFragmentContent1Item6(this.fragment)))
        }
        LazyColumn.item(null, null, composableLambdaInstance(-107099246, true, ProfileFragmentContent1Item7(this.fragment)))
        // The footer uses one shared composable held in ComposableSingletons rather than a new
        // Item object.
        if (this.profileState.value.isFooterVisible) {
            LazyColumn.item(null, null, `ComposableSingletons$ProfileFragmentKt`.footerItem)
        }
    }
}
