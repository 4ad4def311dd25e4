/*
 * Returns its Boolean input as the test result, so only true values pass a filter.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Predicate

internal object BooleanFlagPredicate : Predicate<Boolean> {

    override fun test(value: Boolean): Boolean = value
}
