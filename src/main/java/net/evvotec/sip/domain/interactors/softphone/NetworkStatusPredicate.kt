/*
 * Compares two NetworkStatus values as a BiPredicate: kind 0 uses isSameAs, any other kind plain
 * equality, and an argument of another type throws ClassCastException.
 */
package net.evvotec.sip.domain.interactors.softphone

import java.util.function.BiPredicate
import net.evvotec.sip.domain.model.device.NetworkStatus

class NetworkStatusPredicate(val kind: Int) : BiPredicate<Any?, Any?> {
    override fun test(first: Any?, second: Any?): Boolean {
        when (kind) {
            0 -> return (first as NetworkStatus).isSameAs(second as NetworkStatus)
            else -> return (first as NetworkStatus) == (second as NetworkStatus)
        }
    }
}
