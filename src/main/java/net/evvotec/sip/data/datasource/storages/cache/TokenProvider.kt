/*
 * Keeps one BehaviorSubject per token type, created on first use with an empty Optional, so
 * putToken, getToken and observeToken all share the latest value for a type. clear pushes an empty
 * value into each existing subject instead of removing it, so current observers stay subscribed
 * and see the token go.
 */
package net.evvotec.sip.data.datasource.storages.cache

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import net.evvotec.sip.data.model.auth.ApplicationToken

/**
 * Holds the session's tokens by scope; the auth and refresh repositories put them here and the
 * REST clients read them.
 */
class TokenProvider : ITokenProvider {

    private val tokens = ConcurrentHashMap<String, BehaviorSubject<Optional<ApplicationToken>>>()

    private fun subject(type: String) = tokens.getOrPut(type) { BehaviorSubject.createDefault(Optional.empty()) }

    fun putToken(token: ApplicationToken) {
        subject(token.type).onNext(Optional.of(token))
    }

    /**
     * Every subject starts with a default, so value is present; an empty Optional becomes null.
     */
    fun getApplicationToken(type: String): ApplicationToken? = subject(type).value?.orElse(null)

    fun clear() {
        tokens.values.forEach { it.onNext(Optional.empty()) }
    }

    override fun getToken(type: String): String? = getApplicationToken(type)?.accessToken

    override fun observeToken(type: String): Observable<Optional<ApplicationToken>> = subject(type)
}
