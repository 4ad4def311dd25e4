/*
 * Wraps the given collection in a SingleFromCallable that runs SearchAndStoreCallable with kind 0
 * on the delegate; the search runs only when the Single is subscribed.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable

internal class SearchCallableFunction(
    private val delegate: ContactMobileRepoDelegate
) : (Collection<*>) -> SingleFromCallable<*> {

    override fun invoke(searchParams: Collection<*>):
        SingleFromCallable<*> = SingleFromCallable(SearchAndStoreCallable(0, delegate, searchParams))

}
