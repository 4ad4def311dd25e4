/*
 * Serves Active Directory contacts to the domain layer by reading them from a local store and
 * turning stored rows into Contact models through the mapper. Single contacts missing locally are
 * fetched from the server, saved, and returned with favorite and PPN data attached. A full sync
 * pulls the whole list from the server and replaces the store. When asked to, it first marks
 * favorites and PPNs of vanished contacts as removed. SMS jids are matched by number, and
 * identities are requested one by one into a jid-keyed map.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.storages.contact.IContactADDataSource
import net.evvotec.sip.data.datasource.storages.ppnsfavorites.IContactFavoritesAndPPNsDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactADRepoDelegate
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Holds no state of its own besides the logger; the local store, the server gateway and the
 * favorites/PPN store are shared with the rest of the user scope, so every write here is visible
 * to other readers of those stores.
 */
@UserScope
class ContactADRepoDelegate(
    val contactADDataSource: IContactADDataSource,
    private val contactGateway: IContactGateway,
    private val contactFavoritesAndPPNsDataSource: IContactFavoritesAndPPNsDataSource,
    private val mapper: ContactADMapper,
    private val phoneParser: IPhoneParser,
) : IContactADRepoDelegate {

    /**
     * Created lazily on first use; sync failures are logged under the Sync feature and other
     * failures with no feature.
     */
    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts.AD.Data,
    )

    /**
     * Rows the mapper cannot turn into a contact come back as null and are dropped, so the emitted
     * list can be shorter than the stored one.
     */
    override fun observeAll(): Flowable<List<Contact>> = contactADDataSource.observeContactsDistinct {
        mapper.toContacts(it)
    }.map { it.filterNotNull() }.doOnError {
        // Logs only; the error still terminates the stream for the subscriber.
        logger.error(it, null)
    }

    override fun getContactByJid(jid: String): Single<Contact> {
        // The jid is put into the mapper's message so a failed lookup reports which jid was asked
        // for.
        return contactADDataSource.getContactByJid(jid) {
            mapper.toContactOrThrow(
                it,
                "Contact with jid:$jid not found in contactADDataSource",
            )
        }
    }

    /**
     * Lookup is two-stage: exact phone first, then the normalized number. Only an empty result
     * triggers the fallback, and other errors pass through unchanged. A number that is empty once
     * parsed (a jid that is no number) has no fallback: its suffix search matches every stored number.
     */
    override fun getContactByPhone(params: PhoneSearchParams): Single<Contact> {
        // The raw number is kept apart from the params because it becomes the message of every
        // not-found error below.
        val phoneNumber = params.number
        val searchParams = params
        // First stage queries by the params' normalizedNumber with the flag false; the fallback
        // helper passes true.
        return contactADDataSource.getContactByNormalizedNumber(params.normalizedNumber, false) {
            mapper.toContactOrThrow(
                it,
                phoneNumber,
            )
        }.onErrorResumeNext {
            // Only an empty result from the first query triggers the second, and only if
            // numberWithoutCountryCode is non-empty; with an empty one the empty error falls
            // straight through to the conversion below.
            if (it is EmptyResultSetException && searchParams.numberWithoutCountryCode.isNotEmpty()) {
                getContactByNormalizedNumber(
                    searchParams.numberWithoutCountryCode,
                    phoneNumber,
                )
            } else {
                Single.error(it)
            }
        }.onErrorResumeNext {
            // Catches an empty result from either stage, so the caller sees
            // ContactNotFoundException carrying the raw number whichever query found nothing; all
            // other errors keep their type.
            if (it is EmptyResultSetException) {
                Single.error(ContactNotFoundException(phoneNumber))
            } else {
                Single.error(it)
            }
        }
    }

    /**
     * Fallback query; the error message is forwarded to the mapper unchanged.
     */
    private fun getContactByNormalizedNumber(
        normalizedNumber: String,
        errorMessage: String,
    ) = contactADDataSource.getContactByNormalizedNumber(normalizedNumber, true) {
        mapper.toContactOrThrow(it, errorMessage)
    }

    /**
     * Completes only when the number matches one already stored for that identity; nothing is
     * fetched from the server.
     */
    override fun checkPhoneExist(identity: String, phoneNumber: String): Completable {
        return contactADDataSource.getContactByIdentity(identity) {
            // A row with no contact fails here with IllegalStateException, the same type used when
            // the number is absent.
            it.contact ?: throw IllegalStateException("Contact by identity: $identity not found")
        }.flatMapCompletable { contact ->
            val phoneExists = (
                emptySequence<String?>() +
                    contact.phoneNumber +
                    contact.phones.map { phone -> phone.telephoneNumber } +
                    contact.phones.map { phone -> phone.mobileNumber }
                ).any { it == phoneNumber }
            // Matching is exact string equality with no parsing, so the same number written in
            // another format does not match; null entries in the sequence never match.
            if (phoneExists) {
                Completable.complete()
            } else {
                Completable.error(
                    IllegalStateException(
                        "The phone number: $phoneNumber not found in contact with id: $identity",
                    ),
                )
            }
        }
    }

    /**
     * Passes the numbers to the data source as given; callers must normalize them first, as
     * getContactsBySmsJids does via the phone parser.
     */
    override fun getContactByNormalizedNumbers(numbers: Collection<String>): Single<List<Contact>> {
        return contactADDataSource.getContactByNormalizedNumbers(numbers) {
            mapper.toContacts(it)
        }
    }

    /**
     * Local first, server second, and every failure reaches the caller as
     * ContactNotFoundException.
     */
    override fun requestContact(identity: String): Single<Contact> {
        val errorMessage = "Contact with identity:$identity not found"
        return contactADDataSource.getContactByIdentity(identity) {
            mapper.toContactOrThrow(it, errorMessage)
        }.flatMap { contact -> contactFavoritesAndPPNsDataSource.getADContactFavAndPPNs().map { mapper.withFavorites(contact, it) } }.onErrorResumeNext {
            // This fallback runs on any error from the local read or the favorites read, not only
            // on a missing contact. The server answer is saved before favorites are read, so later
            // local lookups find it.
            contactGateway.getContactDetails(identity).flatMap { serverResponse ->
                contactADDataSource.saveContacts(
                    mapper.toEntities(listOf(serverResponse)),
                ).andThen(
                    contactFavoritesAndPPNsDataSource.getADContactFavAndPPNs(),
                ).map { favoriteAndPPNs ->
                    mapper.toContactWithFavorites(serverResponse, favoriteAndPPNs)
                }
            }
        }.doOnError {
            // Logged only once both the local and the server path have failed.
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }.onErrorResumeNext {
            // The original error is kept as the cause while the type is unified for callers.
            Single.error(ContactNotFoundException(errorMessage, it))
        }
    }

    override fun getContactByIdentities(identities: LinkedHashSet<String>): Single<List<Contact>> {
        // An empty set returns at once without touching the data source.
        if (identities.isEmpty()) {
            return Single.just(emptyList<Contact>())
        }

        return contactADDataSource.getContactByIdentities(identities) {
            mapper.toContact(it)
        }
    }

    /**
     * Lets a first login fill an empty store while leaving an existing one untouched.
     */
    override fun syncAllContactsIfNotExist(): Completable {
        return contactADDataSource.areContactsExist().flatMapCompletable {
            // Syncs only when the store reports no contacts, and then asks for the favorites/PPN
            // cleanup.
            if (!it) {
                syncAllContacts(true)
            } else {
                Completable.complete()
            }
        }.doOnError {
            // Logging does not swallow the error; the Completable still fails.
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }
    }

    /**
     * When the flag is set, stale favorites and PPNs are handled before the fresh list is inserted. If that cleanup
     * fails, insertAll is never subscribed and the error reaches the caller.
     */
    override fun syncAllContacts(deletePPNsAndRemovedFavorites: Boolean): Completable {
        // The same flag is also forwarded to the gateway request.
        return contactGateway.getContacts(
            deletePPNsAndRemovedFavorites,
        ).map {
            mapper.toEntities(it)
        }.flatMap { contacts ->
            if (deletePPNsAndRemovedFavorites) {
                // toSingleDefault re-emits the fetched list only after the cleanup completes.
                deletePPNsAndFavoritesWereRemoved(contacts).toSingleDefault(contacts)
            } else {
                Single.just(contacts)
            }
        }.flatMapCompletable {
            // Runs last on purpose: the cleanup reads the ids still stored before this replacement
            // overwrites them, otherwise vanished contacts could no longer be detected.
            contactADDataSource.replaceContacts(it)
        }.doOnError {
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }
    }

    // Drops favorites and PPNs that point to contacts missing from the new contact list.
    private fun deletePPNsAndFavoritesWereRemoved(contacts: List<ContactADEntity.Response>): Completable {
        // fromCallable defers building the id set until subscription, and the stored ids are taken
        // from the first emission of the distinct stream.
        return Single.fromCallable {
            // Rows without a contact and null ids are skipped on both sides. Example: stored ids
            // 1, 2 and 3 against new ids 2, 3 and 4 leave [1] to clear. concatArray then runs six
            // favorite updates and four PPN status updates to REMOVED_NOT_SYNCED one after
            // another, and the first failure skips the rest.
            contacts.mapNotNull { it.contact?.id }.toSet()
        }.flatMap { newIds ->
            contactADDataSource.observeContactsDistinct { response ->
                response.mapNotNull { it.contact?.id }
            }.firstOrError().map { storedIds -> storedIds.filterNotNull().filterNot(newIds::contains) }
        }.flatMapCompletable { contactIdsToDelete ->
            Completable.concatArray(
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.ACTIVE_DIRECTORY,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.CHAT_BOT,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    Contact.Group.PERSONAL,
                ),
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    Contact.Group.HUNT_GROUP,
                ),
                contactFavoritesAndPPNsDataSource.updateFavoriteByContactIds(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    Contact.Group.ADVANCED_HUNT_GROUP,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatusById(
                    contactIdsToDelete,
                    Contact.Type.ACTIVE_DIRECTORY,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatusById(
                    contactIdsToDelete,
                    Contact.Type.CHAT_BOT,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatusById(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatusById(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
            )
        }
    }

    /**
     * Always asks the server with no local cache; errors are logged and passed on.
     */
    override fun getAdvancedGroupStatus(groupId: Int): Single<AdvancedGroupStatus> {
        return contactGateway.getAdvancedGroupStatus(groupId).doOnError {
            logger.error(it, null)
        }
    }

    /**
     * Rows without a contact become null and are filtered out, so the result can be shorter than
     * the jids given.
     */
    override fun getContactByJids(jids: Collection<String>): Single<List<Contact>> =
        contactADDataSource.getContactByJids(jids) { if (it.contact != null) mapper.toContact(it) else null }
            .map { it.filterNotNull() }

    /** SMS jids are matched by their numbers against the directory contacts' numbers. */
    override fun getContactsBySmsJids(smsJids: Set<String>): Single<Map<String, Contact>> =
        getContactBySmsJids(
            smsJids = smsJids,
            phoneParser = phoneParser,
            searchContacts = { numbers: Set<String> -> getContactByNormalizedNumbers(numbers.map(phoneParser::parseNumber)) },
            numbersOf = { contact: Contact -> (contact as? ActiveDirectoryContact)?.details?.phones.orEmpty() },
            primaryKeyOf = { phone: ActiveDirectoryContact.Phone -> phone.normalizedNumber },
            secondaryKeyOf = { phone: ActiveDirectoryContact.Phone -> phoneParser.removeCountryCode(phone.normalizedNumber) },
        ).map { it }

    /** Each identity is requested on its own; those the server doesn't know are left out. The map is keyed by jid. */
    override fun requestContacts(identities: Set<String>): Single<Map<String, Contact>> =
        Observable.fromIterable(identities)
            .concatMapMaybe { identity -> requestContact(identity).toMaybe().onErrorComplete() }
            .toList()
            .map { contacts -> contacts.filter { it.jid != null }.associateBy { it.jid!! } }
}
