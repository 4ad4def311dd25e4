package net.evvotec.sip.data.repository.auth

import net.evvotec.sip.data.model.auth.ApplicationToken

interface IRefreshTokenRepository {
    /** The held token of [type], refreshed first when it is no longer valid; null without one. */
    fun getToken(type: String): ApplicationToken?

    /** A new token of [type] from the token service; blocking. */
    fun refreshToken(type: String): ApplicationToken?

    /** A fresh token for the call-routing portal. */
    fun refreshRoutingToken(): String
}
