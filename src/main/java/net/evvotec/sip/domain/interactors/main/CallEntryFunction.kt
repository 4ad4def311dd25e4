/*
 * An RxJava mapping function that holds one captured value and picks its work by an integer tag,
 * so one class serves as two different stream operators; tag 0 ignores the emitted item, and any
 * other tag uses it as the filter source.
 */
package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.ContactCallEntry
import java.util.stream.Collectors

// Tag 0: error fallback to an entry without contact; otherwise keeps the list items found in the emitted list
class CallEntryFunction(
    private val value: Any,
    private val tag: Int,
) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        when (tag) {
            0 -> {
                val entry = value as CallEntry
                return ContactCallEntry(entry, null)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val collection = value as List<Any?>
                @Suppress("UNCHECKED_CAST")
                val list = t as List<Any?>
                // Order and duplicates of the stored list are kept and each contains call scans
                // the emitted list, so stored [a, b, a, c] against emitted [a, c] gives [a, a, c].
                return collection.stream().filter { list.contains(it) }.collect(Collectors.toList())
            }
        }
    }
}
