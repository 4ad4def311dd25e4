/*
 * Serves as two RxJava 1 callbacks depending on what f holds: an error action that resets a
 * DefaultUserAccountConfigurationRepository's fetch state, or a two-argument function that
 * forwards to f.
 */
package net.evvotec.sip.data.repository.configuration

import rx.functions.Action1
import rx.functions.Func2

internal class SubscriptionActionAdapter(
    private val f: Any
) : Action1<Throwable>, Func2<Any?, Any?, Any?> {

    // Resets the fetch state after the user account configuration request failed
    override fun call(error: Throwable) {
        val repository = f as DefaultUserAccountConfigurationRepository
        repository.isFetching.set(false)
        repository.configSubscription.unsubscribe()
    }

    @Suppress("UNCHECKED_CAST")
    override fun call(first: Any?, second: Any?): Any? {
        // When f is the repository, this cast throws ClassCastException.
        val function = f as Function2<Any?, Any?, Any?>
        return function.invoke(first, second)
    }
}
