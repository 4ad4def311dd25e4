/*
 * Wraps a loader so each value it produces becomes an ExpireLruCache.TimeValue stamped at load
 * time, which ExpireLruCache compares against its timeout.
 */
package net.evvotec.sip.utils.cache

import net.evvotec.sip.utils.time.ITime
import java.util.function.BiFunction

internal class TimeValueFactory(
    private val time: ITime,
    private val factory: BiFunction<Any, Any, Any?>
) : BiFunction<Any, Any, Any> {

    override fun apply(t: Any, u: Any): Any {
        return ExpireLruCache.TimeValue(time, factory.apply(t, u))
    }
}
