/*
 * Error callback that logs failures from removing sync-failed contacts under the conference bridge
 * sync feature tag. Used with doOnError, it does not stop the error from reaching downstream.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

import net.evvotec.sipdata.utils.log.AppFeature

internal class ContactConfBridgeRepoDelegateRemoveSyncFailedContacts1(
    private val delegate: ContactConfBridgeRepoDelegate
) : Consumer<Any> {
    override fun accept(t: Any) {
        delegate.logger.error(t as Throwable, AppFeature.User.Contacts.ConfBridge.Sync)
    }
}
