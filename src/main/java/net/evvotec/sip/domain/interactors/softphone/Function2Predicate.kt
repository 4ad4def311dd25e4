package net.evvotec.sip.domain.interactors.softphone

import java.util.function.BiPredicate
import net.evvotec.sip.domain.model.device.NetworkStatus

class Function2Predicate : BiPredicate<Any?, Any?> {
    // The state manager's second network-change test: both statuses agree on internet availability.
    val comparator: Function2<Any?, Any?, Any?> = { first, second -> (first as NetworkStatus).isInternetAvailable == (second as NetworkStatus).isInternetAvailable }

    override fun test(first: Any?, second: Any?): Boolean {
        // The comparator must return a non-null Boolean, or the cast fails.
        return comparator.invoke(first, second) as Boolean
    }
}
