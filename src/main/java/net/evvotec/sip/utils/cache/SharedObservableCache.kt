/*
 * Hands out one Observable per key from an LruCache whose loader is a SharedObservableLoader
 * around loadFunction. get uses !!, so a null from the LruCache throws NullPointerException.
 */
package net.evvotec.sip.utils.cache

import io.reactivex.rxjava3.core.Observable
import java.util.function.Function

class SharedObservableCache<K : Any, T : Any>(loadFunction: Function<Any, Any>) : ICache<K, Observable<T>> {

    private val cache: ICache<K, Observable<T>> =
        LruCache(loader = SharedObservableLoader(loadFunction))

    override fun get(key: K): Observable<T> = cache[key]!!

    override fun remove(key: K): Observable<T>? = cache.remove(key)
}
