package net.evvotec.sip.data.datasource.storages.cache

import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import net.evvotec.sip.data.model.auth.ApplicationToken

interface ITokenProvider {
    /** The access token of [type], or null when none is held. */
    fun getToken(type: String): String?

    fun observeToken(type: String): Observable<Optional<ApplicationToken>>
}
