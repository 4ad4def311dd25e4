/*
 * An LruCache of values stamped with their load time, where get treats an entry older than
 * timeoutMs as stale. TimeValueFactory wraps the supplied loader so each newly loaded value gets
 * the current time.
 */
package net.evvotec.sip.utils.cache

import net.evvotec.sip.utils.time.ITime
import java.util.concurrent.TimeUnit
import java.util.function.BiFunction
import kotlin.LazyThreadSafetyMode

class ExpireLruCache<K : Any, T : Any>(
    private val timeoutUnit: TimeUnit,
    private val time: ITime,
    loader: BiFunction<Any, Any, Any?>
) : ICache<K, T> {
    private val cache = LruCache<K, TimeValue<T>>(TimeValueFactory(time, loader))
    /**
     * The value is timeoutUnit.toMillis(maxSize), so with SECONDS it is 500000 ms. The lazy
     * delegate defers reading maxSize, which is initialized later in the class and would still be
     * 0 during construction.
     */
    private val timeoutMs by lazy(LazyThreadSafetyMode.NONE) { timeoutUnit.toMillis(maxSize) }

    @Suppress("UNCHECKED_CAST")
    override fun get(key: K): T? {
        val value = cache.get(key)
        if (value != null) {
            // Age equal to timeoutMs still counts as fresh.
            if (time.currentTimeMillis() - value.timestamp <= timeoutMs) {
                return value.value as T
            }
            // The stale entry is removed before the key is looked up again.
            remove(key)
            return cache.get(key)?.value as T?
        }
        return null
    }

    override fun remove(key: K): T? {
        val value = cache.remove(key)
        return value?.value as T?
    }

    val maxSize: Long = 500

    class TimeValue<T>(
        time: ITime,
        val value: T
    ) {
        val timestamp: Long = time.currentTimeMillis()
    }
}
