/*
 * Serves as a cache loader. For the function kinds (1 and 2) it calls the function with the key
 * and wraps the resulting Observable in publish plus refCount, so all subscribers share one
 * upstream subscription. The shared stream removes its cache entry when it terminates or is
 * disposed. Kind 0 just returns the Int from the two-argument function called with cache and key.
 */
package net.evvotec.sip.utils.cache

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservablePublish
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount
import java.util.function.BiFunction
import java.util.function.Function

class SharedObservableLoader : BiFunction<Any, Any, Any?> {
    private val target: Any
    /**
     * Set by the constructor used: 0 for a plain function, 1 for a java Function (such as
     * ChatStreamFunction), 2 for a Kotlin one-argument function.
     */
    private val kind: Int

    constructor(function: (Any, Any) -> Int) {
        this.kind = 0
        target = function
    }

    constructor(function: Function<Any, Any>) {
        this.kind = 1
        target = function
    }

    constructor(function: (Any) -> Observable<*>) {
        this.kind = 2
        target = function
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(cache: Any, key: Any): Any? {
        return when (kind) {
            1 -> {
                // The cast gives CacheRemoveAction the ICache<Any, *> it needs to remove by key.
                cache as ICache<Any, Any>
                val source: Observable<Any> =
                    (target as Function<Any, Observable<Any>>).apply(key)
                // removes the entry once the shared stream ends
                val each = source
                    .doOnTerminate(CacheRemoveAction(cache, key, 0))
                    .doOnDispose(CacheRemoveAction(cache, key, 1))
                // Matches publish().refCount(). The upstream connects on the first subscriber and
                // is disposed when the last one leaves, which fires doOnDispose and drops the
                // entry.
                ObservableRefCount(ObservablePublish(each))
            }
            // Same wrapping as kind 1, for a Kotlin lambda instead of a java Function.
            2 -> {
                cache as ICache<Any, Any>
                val source: Observable<Any> =
                    (target as (Any) -> Observable<Any>).invoke(key)
                val each = source
                    .doOnTerminate(CacheRemoveAction(cache, key, 2))
                    .doOnDispose(CacheRemoveAction(cache, key, 3))
                ObservableRefCount(ObservablePublish(each))
            }
            else -> (target as (Any, Any) -> Int).invoke(cache, key)
        }
    }
}
