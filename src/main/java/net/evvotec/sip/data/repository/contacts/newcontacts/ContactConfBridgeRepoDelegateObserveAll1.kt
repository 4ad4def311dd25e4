/*
 * Error callback for the observe-all stream that logs the Throwable with null passed in place of a
 * feature tag.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

internal class ContactConfBridgeRepoDelegateObserveAll1(
    private val delegate: ContactConfBridgeRepoDelegate
) : Consumer<Any> {
    override fun accept(t: Any) {
        delegate.logger.error(t as Throwable, null)
    }
}
