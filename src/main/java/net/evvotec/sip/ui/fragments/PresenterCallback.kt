/*
 * Routes one View click to one of seven handlers, chosen by type and each casting target to its
 * own class. Type 0 treats target as a plain action, and any type not listed, negative ones
 * included, falls through to the suggestions pager's ask-later handler.
 */
package net.evvotec.sip.ui.fragments

import android.view.View
import kotlin.jvm.functions.Function0

class PresenterCallback(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> CallBlockingsFragment.runClickAction(target as Function0<Unit>, v)
            1 -> CallBlockingsFragment.onViewClick(target as CallBlockingsFragment, v)
            2 -> CallForwardingFragment.onViewClick(target as CallForwardingFragment, v)
            3 -> CompanySmsRecentFragment.onToolbarNavigationClick(
                target as CompanySmsRecentFragment,
                v
            )

            // Unlike the other cases, this one skips the clicked view and calls the profile's
            // presence presenter directly.
            4 -> {
                val instance = target as ProfileFragment
                val presencePresenter = instance.presencePresenter
                presencePresenter.onPresenceClick()
            }
            5 -> SettingsFragment.onConnectionErrorRetry(target as SettingsFragment, v)
            else -> SuggestionsPagerFragment.onAskLaterClick(target as SuggestionsPagerFragment, v)
        }
    }
}
