/*
 * Logs an observation error through the delegate's logger, passing null instead of a feature tag.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

internal class ObserveAllErrorConsumer(
    private val delegate: ContactPersonalRepoDelegate
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        delegate.logger.error(it, null)
    }
}
