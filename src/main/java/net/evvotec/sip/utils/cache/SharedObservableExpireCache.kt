/*
 * Works like the plain shared-observable cache but stores entries in ExpireLruCache, so entries
 * also go stale after the timeout. The cast of loadFunction selects SharedObservableLoader's
 * one-argument Kotlin constructor, kind 2.
 */
package net.evvotec.sip.utils.cache

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.utils.time.ITime
import java.util.concurrent.TimeUnit

class SharedObservableExpireCache<K : Any, T : Any>(
    timeoutUnit: TimeUnit,
    time: ITime,
    loadFunction: (K) -> Observable<T>
) : ICache<K, Observable<T>> {
    private val cache: ICache<K, Observable<T>> = ExpireLruCache(
        timeoutUnit,
        time,
        SharedObservableLoader(loadFunction as (Any) -> Observable<*>)
    )

    override fun get(key: K): Observable<T> = cache[key]!!

    override fun remove(key: K): Observable<T>? = cache.remove(key)
}
