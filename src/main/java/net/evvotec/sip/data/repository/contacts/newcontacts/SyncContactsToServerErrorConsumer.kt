/*
 * Logs errors from pushing local contact changes to the server through the delegate's logger,
 * tagged with the personal contacts Sync feature.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.AppFeature

internal class SyncContactsToServerErrorConsumer(
    private val delegate: ContactPersonalRepoDelegate
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        delegate.logger.error(it, AppFeature.User.Contacts.Personal.Sync)
    }
}
