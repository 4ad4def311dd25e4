package net.evvotec.sip.domain.interactors.softphone

import java.util.function.BiPredicate

class Function2Predicate : BiPredicate<Any?, Any?> {
    val comparator: Function2<Any?, Any?, Any?> = `SoftphoneStateManager$startListeningNetworkChanges$2`.INSTANCE

    override fun test(first: Any?, second: Any?): Boolean {
        // The comparator must return a non-null Boolean, or the cast fails.
        return comparator.invoke(first, second) as Boolean
    }
}
