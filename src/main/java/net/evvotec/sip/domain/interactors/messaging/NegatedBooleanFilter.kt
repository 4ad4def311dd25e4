/*
 * A predicate that passes only false values, so a filter keeps the false emissions.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Predicate

internal object NegatedBooleanFilter : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return !t
    }
}
