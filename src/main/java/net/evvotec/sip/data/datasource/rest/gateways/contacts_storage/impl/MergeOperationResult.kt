/*
 * Folds each tagged operation result into one accumulator. The operation chooses which SyncStat
 * counter grows by the list size, and every list is appended to one combined list. The accumulator
 * pair is changed in place, not copied.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.BiConsumer
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.SyncStat

/**
 * Биконсумер который собирает статистику с каждой операции.
 */
internal object MergeOperationResult :
    BiConsumer<
        Pair<SyncStat, MutableList<RawContact>>,
        Pair<ContactsStorage.Operation, List<RawContact>>
        > {

    override fun accept(
        statAcc: Pair<SyncStat, MutableList<RawContact>>,
        operationResult: Pair<ContactsStorage.Operation, List<RawContact>>
    ) {
        val operation = operationResult.first
        val rawContacts = operationResult.second
        // Example: INSERT with 3 contacts, then DELETE with 2, gives inserted 3, deleted 2 and 5
        // contacts in the list.
        when (operation) {
            ContactsStorage.Operation.INSERT -> statAcc.first.inserted += rawContacts.size
            ContactsStorage.Operation.UPDATE -> statAcc.first.updated += rawContacts.size
            ContactsStorage.Operation.DELETE -> statAcc.first.deleted += rawContacts.size
        }
        statAcc.second.addAll(rawContacts)
    }
}
