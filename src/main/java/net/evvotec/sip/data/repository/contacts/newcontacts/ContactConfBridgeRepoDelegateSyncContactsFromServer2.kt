/*
 * Error callback that logs failures of downloading contacts from the server under the conference
 * bridge sync feature tag.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

import net.evvotec.sipdata.utils.log.AppFeature

internal class ContactConfBridgeRepoDelegateSyncContactsFromServer2(
    private val delegate: ContactConfBridgeRepoDelegate
) : Consumer<Any> {
    override fun accept(t: Any) {
        delegate.logger.error(t as Throwable, AppFeature.User.Contacts.ConfBridge.Sync)
    }
}
