/*
 * Logs errors from removing sync-failed contacts under the personal contacts Sync feature. It is
 * used in doOnError, so the error keeps propagating afterward.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.AppFeature

internal class RemoveSyncFailedContactsErrorConsumer(
    private val delegate: ContactPersonalRepoDelegate
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        delegate.logger.error(it, AppFeature.User.Contacts.Personal.Sync)
    }
}
