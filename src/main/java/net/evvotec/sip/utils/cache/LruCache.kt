package net.evvotec.sip.utils.cache

import java.util.function.BiFunction

/**
 * A cache of at most [maxSize] entries that drops the least recently used one. A missing value
 * is made by [loader] (given the cache and the key); a null from it is not kept.
 */
class LruCache<K : Any, V>(
    private val loader: BiFunction<in Any, in Any, out Any?>,
    private val maxSize: Int = DEFAULT_MAX_SIZE,
) : ICache<K, V> {

    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun get(key: K): V? {
        map[key]?.let { return it }
        val value = loader.apply(this, key) as V? ?: return null
        map[key] = value
        return value
    }

    @Synchronized
    override fun remove(key: K): V? = map.remove(key)

    companion object {
        const val DEFAULT_MAX_SIZE = 500
    }
}
