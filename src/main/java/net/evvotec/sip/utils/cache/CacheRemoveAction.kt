/*
 * An RxJava Action that removes its key from the cache when run. Each kind value makes the same
 * remove call, so kind does not change the result.
 */
package net.evvotec.sip.utils.cache

import io.reactivex.rxjava3.functions.Action

internal class CacheRemoveAction(
    private val cache: ICache<Any, *>,
    private val key: Any,
    private val kind: Int
) : Action {

    override fun run() {
        when (kind) {
            0 -> cache.remove(key)
            1 -> cache.remove(key)
            2 -> cache.remove(key)
            else -> cache.remove(key)
        }
    }
}
