/*
 * Passes app rating questions straight to the rating repository.
 */
package net.evvotec.sip.domain.interactors.apprating

import net.evvotec.sip.domain.repository.apprating.IAppRatingRepository

class AppRatingInteractor(
    private val appRatingRepository: IAppRatingRepository
) : IAppRatingInteractor {

    override fun isRatingNeeded() = appRatingRepository.shouldShowRating()

    override fun onRatingShown() {
        // Showing the rating is reported to the repository as a dismissal.
        appRatingRepository.onRatingDismissed()
    }
}
