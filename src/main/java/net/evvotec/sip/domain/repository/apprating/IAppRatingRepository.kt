/*
 * Declares whether to show the rating prompt and records that it was dismissed.
 */
package net.evvotec.sip.domain.repository.apprating

interface IAppRatingRepository {
    fun shouldShowRating(): Boolean

    fun onRatingDismissed()
}
