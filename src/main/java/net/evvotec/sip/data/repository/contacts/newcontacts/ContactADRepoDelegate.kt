package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.storages.contact.IContactADDataSource
import net.evvotec.sip.data.datasource.storages.ppnsfavorites.IContactFavoritesAndPPNsDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactADRepoDelegate
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@UserScope
class ContactADRepoDelegate(
    private val contactADDataSource: IContactADDataSource,
    private val contactGateway: IContactGateway,
    private val contactFavoritesAndPPNsDataSource: IContactFavoritesAndPPNsDataSource,
    private val mapper: ContactADMapper,
    private val phoneParser: IPhoneParser,
) : IContactADRepoDelegate {

    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts.AD.Data,
    )

    override fun observeAll() = contactADDataSource.observeAll {
        mapper.toContacts(it)
    }.doOnError {
        logger.error(it, null)
    }

    override fun getContactByJid(jid: String): Single<*> {
        return contactADDataSource.getByJid(jid) {
            mapper.toContactOrThrow(
                it,
                "Contact with jid:$jid not found in contactADDataSource",
            )
        }
    }

    /**
     * Lookup is two-stage: exact phone first, then the normalized number. Only an empty result
     * triggers the fallback, and other errors pass through unchanged.
     */
    override fun getContactByPhone(phoneNumber: String): Single<*> {
        // Parsing runs when this method is called, not on subscription, so it happens even if the
        // Single is never subscribed.
        val searchParams = phoneParser.parseForAD(phoneNumber)
        return contactADDataSource.getByPhone(phoneNumber) {
            mapper.toContactOrThrow(
                it,
                phoneNumber,
            )
        }.onErrorResumeNext {
            if (it is EmptyResultSetException) {
                getContactByNormalizedNumber(
                    searchParams.normalizedNumber,
                    phoneNumber,
                )
            } else {
                Single.error(it)
            }
        }.onErrorResumeNext {
            if (it is EmptyResultSetException) {
                Single.error(ContactNotFoundException(phoneNumber))
            } else {
                Single.error(it)
            }
        }
    }

    private fun getContactByNormalizedNumber(
        normalizedNumber: String,
        errorMessage: String,
    ) = contactADDataSource.getByNormalizedNumber(normalizedNumber, true) {
        mapper.toContactOrThrow(it, errorMessage)
    }

    override fun checkPhoneExist(identity: String, phoneNumber: String): Completable {
        return contactADDataSource.getByJid(identity) {
            // A row with no contact fails with IllegalStateException rather than completing.
            it.contact ?: throw IllegalStateException("Contact by identity: $identity not found")
        }.flatMapCompletable { contact ->
            val phoneExists = (
                emptySequence<String?>() +
                    contact.phoneNumber +
                    contact.phones.map { phone -> phone.telephoneNumber } +
                    contact.phones.map { phone -> phone.mobileNumber }
                ).any { it == phoneNumber }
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

    override fun getContactByNormalizedNumbers(numbers: Collection<String>): Single<*> {
        return contactADDataSource.getByNormalizedNumbers(numbers) {
            mapper.toContacts(it)
        }
    }

    /**
     * Any local failure, not only an empty result, falls back to fetching from the server. The
     * fetched contact is stored before favorites are read and merged in.
     */
    override fun requestContact(identity: String): Single<*> {
        val errorMessage = "Contact with identity:$identity not found"
        return contactADDataSource.getByIdentity(identity) {
            mapper.toContactOrThrow(it, errorMessage)
        }.onErrorResumeNext {
            contactGateway.getContact(identity).flatMap { serverResponse ->
                contactADDataSource.insert(
                    mapper.toEntities(listOf(serverResponse)),
                ).andThen(
                    contactFavoritesAndPPNsDataSource.getFavoritesAndPPNs(),
                ).map { favoriteAndPPNs ->
                    mapper.toContactWithFavorites(serverResponse, favoriteAndPPNs)
                }
            }
        }.doOnError {
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }.onErrorResumeNext {
            Single.error(ContactNotFoundException(errorMessage, it))
        }
    }

    override fun getContactByIdentities(identities: LinkedHashSet<String>): Single<*> {
        // Returns early without querying the data source.
        if (identities.isEmpty()) {
            return Single.just(emptyList<Contact>())
        }

        return contactADDataSource.getByIdentities(identities) {
            mapper.toContact(it)
        }
    }

    /**
     * Performs a full sync, with removal of stale favorites and PPNs, only when the local store
     * holds no contacts; otherwise completes without a network call.
     */
    override fun syncAllContactsIfNotExist(): Completable {
        return contactADDataSource.hasContacts().flatMapCompletable {
            if (!it) {
                syncAllContacts(true)
            } else {
                Completable.complete()
            }
        }.doOnError {
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }
    }

    /**
     * Stale favorites and PPNs are handled before the fresh list is inserted. If that cleanup
     * fails, insertAll is never subscribed and the error reaches the caller.
     */
    override fun syncAllContacts(deletePPNsAndRemovedFavorites: Boolean): Completable {
        return contactGateway.getAllContacts(
            deletePPNsAndRemovedFavorites,
        ).map {
            mapper.toEntities(it)
        }.flatMap { contacts ->
            deletePPNsAndFavoritesWereRemoved(contacts).toSingleDefault(contacts)
        }.flatMapCompletable {
            contactADDataSource.insertAll(it)
        }.doOnError {
            logger.error(it, AppFeature.User.Contacts.AD.Sync)
        }
    }

    // Drops favorites and PPNs that point to contacts missing from the new contact list.
    private fun deletePPNsAndFavoritesWereRemoved(contacts: List<ContactADEntity>): Completable {
        // Mapping to ids is deferred until subscription.
        return Single.fromCallable {
            contacts.map { it.id }
        }.flatMap { newIds ->
            contactADDataSource.deleteAllExcept(
                mapper.toContactIdEntities(newIds),
            ) { response ->
                response.mapNotNull { it.contact?.id }
            }
        }.flatMapCompletable { contactIdsToDelete ->
            Completable.j(
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.ACTIVE_DIRECTORY,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.CHAT_BOT,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    Contact.Group.BUSINESS,
                ),
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    Contact.Group.PERSONAL,
                ),
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    Contact.Group.HUNT_GROUP,
                ),
                contactFavoritesAndPPNsDataSource.deleteFavorites(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    Contact.Group.ADVANCED_HUNT_GROUP,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatus(
                    contactIdsToDelete,
                    Contact.Type.ACTIVE_DIRECTORY,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatus(
                    contactIdsToDelete,
                    Contact.Type.CHAT_BOT,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatus(
                    contactIdsToDelete,
                    Contact.Type.O365,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatus(
                    contactIdsToDelete,
                    Contact.Type.HUNT_GROUP,
                    SyncStatus.REMOVED_NOT_SYNCED,
                ),
            )
        }
    }

    override fun getAdvancedGroupStatus(): Single<*> {
        return contactADDataSource.getAdvancedGroupStatus().map {
            mapper.toAdvancedGroupStatus(it)
        }.doOnError {
            logger.error(it, null)
        }
    }
}
