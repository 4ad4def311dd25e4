package net.evvotec.sip.domain.interactors.apprating

/**
 * Whether to ask the user to rate the app, and recording that it was asked.
 */
interface IAppRatingInteractor {
    fun isRatingNeeded(): Boolean

    fun onRatingShown()
}
