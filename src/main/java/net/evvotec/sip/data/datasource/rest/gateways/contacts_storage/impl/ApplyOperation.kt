/*
 * Turns one group of raw contacts, all sharing one operation, into a single gateway call and
 * reports which contacts it covered. Insert and update map the contacts to private contact
 * entities and send them in one batch, while delete sends only remote ids. Each branch runs its
 * call on the IO scheduler, logs on subscribe, and lets ContactsErrorHandler supply a value when
 * the call fails. Every branch then tags its list with its operation through an operation pair
 * function, ready for MergeOperationResult.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.flowables.GroupedFlowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.utils.rx.Rx3Schedulers

/**
 * grouped is held only to read its key; the contacts themselves arrive as the apply argument once
 * the group has been collected.
 */
internal class ApplyOperation(
    private val grouped: GroupedFlowable<ContactsStorage.Operation, RawContact>,
    private val contactsStorage: ContactsStorage,
    private val accountInfo: AccountInfo,
    private val contactType: String,
) : Function<
    List<RawContact>,
    Single<Pair<ContactsStorage.Operation, List<RawContact>>>
    > {

    override fun apply(
        rawContacts: List<RawContact>
    ): Single<Pair<ContactsStorage.Operation, List<RawContact>>> =
        with(contactsStorage) {
            // The group key is nullable in the RxJava API and is asserted here; because the when
            // is the result expression, it has to cover every Operation value.
            when (grouped.key!!) {
                ContactsStorage.Operation.INSERT -> {
                    mapper.checkRawContacts(rawContacts)
                    mapper.toPrivateContactEntities(accountInfo.id, contactType, rawContacts)
                        .let { contactEntities ->
                            if (contactEntities.isEmpty()) {
                                Single.just(emptyList())
                            } else {
                                // On completion the original raw contacts, not the entities, are
                                // emitted; on failure the value from ContactsErrorHandler is
                                // emitted instead of the error.
                                gateway.addContacts(
                                    PrivateContactEntityArray(contacts = contactEntities)
                                )
                                    .subscribeOn(Rx3Schedulers.ioScheduler())
                                    .doOnSubscribe(
                                        AddMobileContactsLogger(
                                            contactsStorage = this,
                                            rawContacts = rawContacts
                                        )
                                    )
                                    .andThen(Single.just(rawContacts))
                                    .onErrorReturn(
                                        ContactsErrorHandler(this, 2)
                                    )
                            }
                        }
                        .map(InsertOperationPair)
                }
                // Same flow as insert, except that the entities go into contactsForUpdate and are
                // sent with updateContacts.
                ContactsStorage.Operation.UPDATE -> {
                    mapper.checkRawContacts(rawContacts)
                    mapper.toPrivateContactEntities(accountInfo.id, contactType, rawContacts)
                        .let { contactEntities ->
                            if (contactEntities.isEmpty()) {
                                Single.just(emptyList())
                            } else {
                                gateway.updateContacts(
                                    PrivateContactEntityArray(contactsForUpdate = contactEntities)
                                )
                                    .subscribeOn(Rx3Schedulers.ioScheduler())
                                    .doOnSubscribe(
                                        UpdateMobileContactsLogger(
                                            contactsStorage = this,
                                            rawContacts = rawContacts
                                        )
                                    )
                                    .andThen(Single.just(rawContacts))
                                    .onErrorReturn(
                                        ContactsErrorHandler(this, 1)
                                    )
                            }
                        }
                        .map(UpdateOperationPair)
                }
                // Only contacts with a non-empty remote id reach the request, but
                // DeleteMobileContactsFunction still reports the whole group.
                ContactsStorage.Operation.DELETE -> {
                    Single
                        .just(rawContacts)
                        .map(FilterRawContactsWithId)
                        .flatMap(DeleteMobileContactsFunction(this, rawContacts))
                        .map(DeleteOperationPair)
                }
            }
        }
}
