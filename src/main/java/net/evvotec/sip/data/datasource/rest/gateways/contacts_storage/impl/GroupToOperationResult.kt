/*
 * Handles one group of raw contacts that share an operation. The group is collected into a list,
 * which is emitted only once the group completes. ApplyOperation then turns that list into one
 * gateway call and its tagged result, so each group leads to at most one request rather than one
 * request per contact.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.flowables.GroupedFlowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * Функция которая применяет операцию для {@link RawContact}
 *
 * И создает {@link Pair<ContactsStorage.Operation, List<RawContact>>} которую она возвращает.
 */
internal class GroupToOperationResult(
    private val contactsStorage: ContactsStorage,
    private val accountInfo: AccountInfo,
) : Function<
    GroupedFlowable<ContactsStorage.Operation, RawContact>,
    Single<Pair<ContactsStorage.Operation, List<RawContact>>>
    > {

    /**
     * Contact type handed to the mapper for every insert and update entity built from this group.
     */
    private val contactType: String = "privateContact.mobileContact"

    override fun apply(
        grouped: GroupedFlowable<ContactsStorage.Operation, RawContact>
    ) = grouped.collect(
        { mutableListOf<RawContact>() },
        AddRawContactToList
    )
        .flatMap(
            ApplyOperation(
                grouped = grouped,
                contactsStorage = contactsStorage,
                accountInfo = accountInfo,
                contactType = contactType,
            )
        )
}
