/*
 * Supplies, on each invoke, a set holding two fixed fragment tag strings.
 */
package net.evvotec.sip.ui.mvp.presenters.main

object MainFragmentPresenterAppRatingNotAllowedTabs : () -> Set<String> {
    override fun invoke(): Set<String> {
        return setOf(
            "ContactsFragment",
            "MeetingsFragment",
        )
    }
}
