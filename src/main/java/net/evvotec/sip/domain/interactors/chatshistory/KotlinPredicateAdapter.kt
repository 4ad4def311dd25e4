/*
 * Wraps a Kotlin lambda as a java.util.function.Predicate for non-null values, with test
 * delegating straight to the lambda.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import java.util.function.Predicate

class KotlinPredicateAdapter<T: Any>(
    val function: (T) -> Boolean
) : Predicate<T> {
    override fun test(t: T) = function(t)
}
