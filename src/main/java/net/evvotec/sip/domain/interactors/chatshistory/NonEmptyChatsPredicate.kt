/*
 * Passes a collection through a filter only when it has at least one element, so empty collections
 * are dropped.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Predicate

internal object NonEmptyChatsPredicate : Predicate<Collection<Any>> {

    override fun test(collection: Collection<Any>): Boolean = collection.isNotEmpty()
}
