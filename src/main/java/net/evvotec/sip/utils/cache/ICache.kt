package net.evvotec.sip.utils.cache

/**
 * A cache that loads what it misses.
 */
interface ICache<K, V> {
    /** The value of [key], loaded first when the cache has none. */
    operator fun get(key: K): V?

    fun remove(key: K): V?
}
