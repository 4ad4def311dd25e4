package net.evvotec.sip.domain.interactors.login

import net.evvotec.sip.domain.model.auth.Token
import rx.Observable
import rx.functions.Func1

/**
 * Shared callback of the sign-in chain; [op] selects the step and the types [target] and [arg]
 * must have for it.
 */
class LoginStepFunction(val op: Int, val target: Any, val arg: Any?) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        return when (op) {
            // The session token of a credentials login; the device id it was requested with is logged.
            14 -> {
                (target as LoginInteractor).logger.info("[loginWithCredentials() signed in, deviceId:$arg]", null)
                value as Token
            }
            // A scope of the login: the token held for it, or else the session token.
            else -> {
                val sessionToken = arg as Token
                (target as LoginInteractor).accountRepository.getToken(value as String)
                    .map { it ?: sessionToken }
                    .toObservable()
            }
        }
    }
}
