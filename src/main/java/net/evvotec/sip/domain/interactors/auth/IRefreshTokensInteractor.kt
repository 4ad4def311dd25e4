package net.evvotec.sip.domain.interactors.auth

/**
 * Keeps the user's tokens fresh in the background while the session lasts.
 */
interface IRefreshTokensInteractor {
    fun startRefreshingTokens()
    fun stopRefreshing()
}
