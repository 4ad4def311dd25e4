/*
 * Decides whether to show the rating prompt and records its dismissal, delegating both entirely to
 * the rating preferences.
 */
package net.evvotec.sip.data.repository.apprating

import net.evvotec.sip.data.datasource.storages.preferences.IAppRatingPrefs
import net.evvotec.sip.domain.repository.apprating.IAppRatingRepository

class AppRatingRepository(
    private val appRatingPrefs: IAppRatingPrefs
) : IAppRatingRepository {

    override fun shouldShowRating(): Boolean {
        return appRatingPrefs.shouldShowRating()
    }

    override fun onRatingDismissed() {
        appRatingPrefs.onRatingDismissed()
    }

}
