/*
 * Keeps contact favorites and primary phone numbers (PPNs) consistent between a local database,
 * the device phone book and a server API. Mobile-contact records are told apart from all others by
 * one type string; they go to the phone book storage, and every other record goes to the database
 * data source. Local changes are first written with a not-synced status, then sent to the server,
 * and marked synced or removed only after the server call succeeds. A full sync either pushes
 * every pending record from both stores in one request, or fetches the server state. In both cases
 * the server's answer is written back to both stores.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.provider.ContactsContract
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookFavoritesAndPPNsStorage
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPNNs
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper
import net.evvotec.sip.data.datasource.storages.ppnsfavorites.IContactFavoritesAndPPNsDataSource
import net.evvotec.sip.data.model.contact.FavoriteContactEntity
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.repository.contacts.newcontacts.IFavoritesAndPPNsRepoDelegate
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Holds no mutable state of its own; every operation chains calls on the injected stores and the
 * API, so the order of steps lives in the Rx chains below.
 */
@UserScope
class FavoritesAndPPNsRepoDelegate(
    private val contactFavoritesAndPPNsDataSource: IContactFavoritesAndPPNsDataSource,
    private val androidPhoneBookFavoritesAndPPNsStorage: AndroidPhoneBookFavoritesAndPPNsStorage,
    private val favAndPPNsMapper: ContactFavoritesAndPPNsMapper,
    private val favoritesApi: FavoritesPPNsWrapper,
    private val mapper: ContactMobileMapper
) : IFavoritesAndPPNsRepoDelegate {
    /**
     * Created on first use and tagged with the repository level and the favorites/PPNs sync
     * feature.
     */
    private val logger: ILogger by lazyLogger(
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts.FavoritesAndPPNs.Sync
    )

    /**
     * These four predicates form two complementary pairs, used by applyServerState as filter
     * arguments, so each server record lands in exactly one of the two stores.
     */
    private val onlyMobileFavorites = { favorite: FavoriteContactEntity ->
        favorite.type == MOBILE_RECORD_ID_DISCRIMINATOR
    }
    private val notMobileFavorites = { favorite: FavoriteContactEntity ->
        favorite.type != MOBILE_RECORD_ID_DISCRIMINATOR
    }
    private val onlyMobilePPNs = { ppn: PrimaryPhoneEntity ->
        ppn.type == MOBILE_RECORD_ID_DISCRIMINATOR
    }
    private val notMobilePPNs = { ppn: PrimaryPhoneEntity ->
        ppn.type != MOBILE_RECORD_ID_DISCRIMINATOR
    }

    /** The phone book this delegate keeps favorites and PPNs of mobile contacts in. */
    internal val phoneBookStorage get() = androidPhoneBookFavoritesAndPPNsStorage

    /**
     * Makes the phone's number the mobile contact's primary number: in the phone book first, then
     * on the server under the contact's server id.
     */
    fun updateMobileContactPPN(
        contactId: Long,
        accountInfo: AccountInfo,
        contactName: String,
        primaryPhone: MobileContact.Phone
    ): Completable = setMobilePrimaryPhone(contactId, contactName, MOBILE_RECORD_ID_DISCRIMINATOR, this, accountInfo, primaryPhone)

    /**
     * Marks the mobile contact a favorite (or not) in the phone book, then tells the server. The
     * contact's name is not part of the record.
     */
    fun updateMobileFavorite(
        contactId: Long,
        contactName: String,
        accountInfo: AccountInfo,
        isFavorite: Boolean
    ): Completable =
        androidPhoneBookFavoritesAndPPNsStorage.setFavorite(accountInfo, contactId, isFavorite)
            .subscribeOnIoObserveOnMainSingle()
            .flatMapCompletable { sourceId ->
                sendFavoriteUpdate(contactId, sourceId, MOBILE_RECORD_ID_DISCRIMINATOR, this, accountInfo, isFavorite)
            }

    /** The id is checked first; whitespace-only strings count as blank. */
    fun validateContactInput(contactId: String, phoneNumber: String): Completable = Companion.validateContactInput(contactId, phoneNumber)

    /** Forgets the locally kept favorites and PPNs of the phone book contacts (on sign-out). */
    fun clear() = ContactRepositoryCleanUp(this).invoke()

    /**
     * Synchronizes the Favorites and Primary Phone Numbers with the server.
     *
     * When the database or the device phone book holds records that are not synced yet,
     * they are sent to the server and the server's answer is stored locally.
     * Otherwise the current state is fetched from the server and stored locally.
     *
     * @param accountInfo Account Info
     */
    override fun syncFavoritesAndPPNs(accountInfo: AccountInfo, isSkipCacheHeaderRequired: Boolean): Completable {
        // Both pending checks run together and are combined with OR. A failing phone book check
        // counts as "nothing pending" rather than failing the sync, while a failing database check
        // fails it.
        return Single
            .zip(
                contactFavoritesAndPPNsDataSource.hasNotSyncedData(),
                androidPhoneBookFavoritesAndPPNsStorage
                    .hasNotSyncedData(accountInfo)
                    .onErrorReturnItem(false)
                    .subscribeOnIoObserveOnMainSingle(),
                { hasNotSyncedInDb, hasNotSyncedOnDevice ->
                    hasNotSyncedInDb || hasNotSyncedOnDevice
                }
            )
            .flatMapCompletable { hasPendingSend ->
                if (hasPendingSend) {
                    // Gathers pending records from both stores. A failing phone book read
                    // contributes two empty lists, so the database records are still sent.
                    Single
                        .zip(
                            contactFavoritesAndPPNsDataSource.getNotSyncedFavAndPPNs(),
                            androidPhoneBookFavoritesAndPPNsStorage
                                .fetchNotSyncedFavoritesAndPPNs(accountInfo)
                                .onErrorReturnItem(ContactFavoritesAndPNNs(emptyList(), emptyList()))
                                .subscribeOnIoObserveOnMainSingle(),
                            BiFunction { fromDb: ContactFavoritesAndPNNs, fromDevice: ContactFavoritesAndPNNs ->
                                val (dbFavorites, dbPPNs) = fromDb
                                // Database records come first in each merged list, followed by the
                                // phone book records; lists are concatenated, so duplicates are
                                // kept as they are.
                                val (deviceFavorites, devicePPNs) = fromDevice
                                ContactFavoritesAndPNNs(dbFavorites + deviceFavorites, dbPPNs + devicePPNs)
                            }
                        )
                        .flatMap { (favorites, ppns) ->
                            val favoritesToAdd = favAndPPNsMapper.mapToFavoriteContactEntities(
                                favorites.filter { it.status == SyncStatus.ADDED_NOT_SYNCED }
                            )
                            // Each record is classified by its sync status. A record with a status
                            // other than ADDED_NOT_SYNCED or REMOVED_NOT_SYNCED is left out of all
                            // four lists.
                            val favoritesToRemove = favAndPPNsMapper.mapToFavoriteContactEntities(
                                favorites.filter { it.status == SyncStatus.REMOVED_NOT_SYNCED }
                            )
                            val ppnsToAdd = favAndPPNsMapper.mapToPrimaryPhoneEntities(
                                ppns.filter { it.status == SyncStatus.ADDED_NOT_SYNCED }
                            )
                            val ppnsToRemove = favAndPPNsMapper.mapToPrimaryPhoneEntities(
                                ppns.filter { it.status == SyncStatus.REMOVED_NOT_SYNCED }
                            )
                            // A single request carries all four lists. The server's reply is then
                            // destructured into favorites and primary phones and written locally,
                            // replacing local state with what the server returned.
                            favoritesApi.updateFavoritesAndPPN {
                                addFavorites(favoritesToAdd)
                                removeFavorites(favoritesToRemove)
                                addPrimaryPhones(ppnsToAdd)
                                removePrimaryPhones(ppnsToRemove)
                            }
                        }
                        .flatMapCompletable { (favorites, primaryPhones) ->
                            applyServerState(this, accountInfo, favorites, primaryPhones)
                        }
                } else {
                    // Runs only when nothing is pending in either store. Unlike the push branch,
                    // which fails on any error, a NotModified reply here completes the sync
                    // without touching local data.
                    favoritesApi.getFavoritesAndPPNs(isSkipCacheHeaderRequired)
                        .subscribeOn(Rx3Schedulers.ioScheduler())
                        .flatMapCompletable { (favorites, primaryPhones) ->
                            applyServerState(this, accountInfo, favorites, primaryPhones)
                        }.onErrorResumeNext { error ->
                            when (error) {
                                is RestApiUnexpectedResponse.NotModified -> {
                                    // The warning is logged only when isSkipCacheHeaderRequired is
                                    // true. Otherwise a NotModified reply is accepted silently.
                                    if (isSkipCacheHeaderRequired) {
                                        logger.warning(error, "[Unexpected not modified response from favoritesApi]", null)
                                    }
                                    Completable.complete()
                                }

                                else -> Completable.error(error)
                            }
                        }
                }
            }
    }

    /**
     * Decides, from the stored favorite status, whether to write locally, call the server, or do
     * nothing. The map step only builds a Completable, and the final flatMapCompletable runs it.
     */
    override fun updateFavorite(
        contactId: String,
        contactType: String,
        isFavorite: Boolean
    ): Completable {
        // Any error from the status lookup turns into an empty Maybe, so it is handled by the
        // defaultIfEmpty branch below, as if no record existed.
        return contactFavoritesAndPPNsDataSource.getFavoriteStatus(contactId)
            .toMaybe()
            .onErrorComplete()
            .map<Completable> { syncStatus ->
                if (isFavorite) {
                    when (syncStatus) {
                        // Already synced as a favorite, so nothing is sent.
                        SyncStatus.SYNCED -> Completable.complete()
                        // A pending add is resent to the server; setFavorite then updates the
                        // stored record on success.
                        SyncStatus.ADDED_NOT_SYNCED -> setFavorite(contactId, contactType, isFavorite)
                        // A pending removal is followed by a new favorite request. Only the data
                        // source's updateFavoriteSyncStatusById is called, with no server request.
                        SyncStatus.REMOVED_NOT_SYNCED -> contactFavoritesAndPPNsDataSource.updateFavoriteSyncStatusById(listOf(contactId))
                    }
                } else {
                    when (syncStatus) {
                        SyncStatus.SYNCED -> {
                            // In this branch isFavorite is false, so status is always
                            // REMOVED_NOT_SYNCED. The record is stored first so that a failed
                            // server call leaves it pending.
                            val status = if (isFavorite) SyncStatus.ADDED_NOT_SYNCED else SyncStatus.REMOVED_NOT_SYNCED
                            contactFavoritesAndPPNsDataSource.insertFavorite(contactId, contactType, status)
                                .andThen(setFavorite(contactId, contactType, isFavorite))
                        }

                        // A favorite that was only added locally and never synced is removed by
                        // deleting its record, with no server call.
                        SyncStatus.ADDED_NOT_SYNCED -> contactFavoritesAndPPNsDataSource.deleteFavorite(contactId)
                        // A pending removal is resent; on success setFavorite deletes the local
                        // record.
                        SyncStatus.REMOVED_NOT_SYNCED -> setFavorite(contactId, contactType, isFavorite)
                    }
                }
            }.defaultIfEmpty(Completable.defer {
                // With no stored record, setting a favorite inserts it as ADDED_NOT_SYNCED and
                // then sends it. Clearing a favorite that has no record does nothing. The defer
                // means the insert is only built when this branch is taken.
                if (isFavorite) {
                    // isFavorite is true here, so status is always ADDED_NOT_SYNCED.
                    val status = if (isFavorite) SyncStatus.ADDED_NOT_SYNCED else SyncStatus.REMOVED_NOT_SYNCED
                    contactFavoritesAndPPNsDataSource.insertFavorite(contactId, contactType, status)
                        .andThen(setFavorite(contactId, contactType, isFavorite))
                } else {
                    Completable.complete()
                }
            }).flatMapCompletable { it }
    }

    /**
     * Compares the requested number with the stored one. An equal number only triggers a resend
     * when it is still pending; a different number, or a failed lookup, stores and sends the new
     * one.
     */
    override fun updatePPN(
        contactId: String,
        contactType: Contact.Type,
        contactName: String,
        phoneNumber: String
    ): Completable {
        return contactFavoritesAndPPNsDataSource.getPPNAndStatus(contactId, contactType)
            .flatMapCompletable { (dbPpn, dbPpnSyncStatus) ->
                if (dbPpn == phoneNumber) {
                    when (dbPpnSyncStatus) {
                        SyncStatus.ADDED_NOT_SYNCED -> {
                            // Server failures and failures of the status update are swallowed, so
                            // the caller sees success and the stored status stays
                            // ADDED_NOT_SYNCED.
                            favoritesApi.updateFavoritesAndPPN {
                                addPrimaryPhone(PrimaryPhoneEntity(contactId, contactName, phoneNumber))
                            }.ignoreElement().andThen(
                                contactFavoritesAndPPNsDataSource.updatePPNsSyncStatusById(
                                    listOf(contactId),
                                    contactType,
                                    SyncStatus.SYNCED
                                )
                            ).onErrorComplete()
                        }

                        else -> Completable.complete()
                    }
                } else {
                    // A new number for this contact. Errors from the insert inside
                    // addPPNAndSendToServer propagate to the caller.
                    addPPNAndSendToServer(contactId, contactName, phoneNumber, this, contactType)
                }
            }.onErrorResumeNext {
                // A failed lookup is treated like a changed number, so the PPN is inserted and
                // sent anyway.
                addPPNAndSendToServer(contactId, contactName, phoneNumber, this, contactType)
            }
    }

    /**
     * Sends one add or remove request. Only after it succeeds is the local record updated (add) or
     * deleted (remove). Any failure is swallowed, which leaves the local record unchanged.
     */
    private fun setFavorite(
        contactId: String,
        contactType: String,
        setFavorite: Boolean
    ): Completable {
        return favoritesApi.updateFavoritesAndPPN {
            val favorite = FavoriteContactEntity(contactId, contactType)
            if (setFavorite) {
                addFavorite(favorite)
            } else {
                removeFavorite(favorite)
            }
        }.ignoreElement().andThen(
            if (setFavorite) {
                contactFavoritesAndPPNsDataSource.updateFavoriteSyncStatusById(listOf(contactId))
            } else {
                contactFavoritesAndPPNsDataSource.deleteFavorite(contactId)
            }
        ).onErrorComplete()
    }

    /**
     * The helpers take the delegate explicitly, reaching its private stores, API and predicates
     * through that instance.
     */
    companion object {
        /**
         * Type value that marks a record as belonging to a device phone book contact rather than a
         * database-held contact.
         */
        private const val MOBILE_RECORD_ID_DISCRIMINATOR = "privateContact.mobileContact"

        /**
         * The phone book write returns a source id. That id, not the numeric contactId, identifies
         * the contact on the server, while contactId is used again to mark the phone book record
         * synced.
         */
        private fun setMobilePrimaryPhone(
            contactId: Long,
            contactName: String,
            contactType: String,
            favoritesAndPPNsRepo: FavoritesAndPPNsRepoDelegate,
            accountInfo: AccountInfo,
            newPPNPhone: MobileContact.Phone
        ): Completable {
            return favoritesAndPPNsRepo
                .androidPhoneBookFavoritesAndPPNsStorage
                .setPrimaryPhone(
                    accountInfo,
                    contactId,
                    AndroidPhoneBookFavoritesAndPPNsStorage.PrimaryPhoneData(
                        contactName,
                        newPPNPhone.number,
                        // Phone type as stored in the Android phone book (MobileContact.Phone keeps it)
                        newPPNPhone.type
                    )
                )
                .flatMapCompletable { sourceId ->
                    sendPPNUpdate(
                        favoritesAndPPNsRepo,
                        accountInfo,
                        contactId,
                        sourceId,
                        contactType,
                        newPPNPhone.number
                    )
                }
        }

        /**
         * The server request uses sourceId and the discriminator type, while the follow-up phone
         * book step uses the numeric contactId. Phone book step errors and server errors are both
         * swallowed.
         */
        private fun sendFavoriteUpdate(
            contactId: Long,
            sourceId: String,
            contactType: String,
            favoritesAndPPNsRepo: FavoritesAndPPNsRepoDelegate,
            accountInfo: AccountInfo,
            addToFavorites: Boolean
        ): Completable {
            return favoritesAndPPNsRepo
                .favoritesApi
                .updateFavoritesAndPPN {
                    val favorite = FavoriteContactEntity(sourceId, contactType)
                    if (addToFavorites) {
                        addFavorite(favorite)
                    } else {
                        removeFavorite(favorite)
                    }
                }.ignoreElement().andThen(
                    if (addToFavorites) {
                        // After a successful add, the phone book record is only marked synced.
                        favoritesAndPPNsRepo
                            .androidPhoneBookFavoritesAndPPNsStorage
                            .markFavoriteSynced(accountInfo, contactId)
                            .subscribeOnIoObserveOnMainCompletable()
                    } else {
                        // After a successful removal, the phone book entry is removed instead of
                        // marked.
                        favoritesAndPPNsRepo
                            .androidPhoneBookFavoritesAndPPNsStorage
                            .removeFavorite(accountInfo, contactId)
                            .subscribeOnIoObserveOnMainCompletable()
                    }
                ).onErrorComplete()
        }

        /**
         * Writes the PPN locally as ADDED_NOT_SYNCED before any network call, so a failed request
         * leaves a pending record. Only the server step and the final status update have their
         * errors swallowed.
         */
        private fun addPPNAndSendToServer(
            contactId: String,
            contactName: String,
            newPPN: String,
            favoritesAndPPNsRepo: FavoritesAndPPNsRepoDelegate,
            contactType: Contact.Type
        ): Completable {
            val dataSource = favoritesAndPPNsRepo.contactFavoritesAndPPNsDataSource
            // The table is chosen by the enum's ordinal position. Ordinal 1 goes to the personal
            // table, 3 to 6 go to the AD table, and 0 or 2 fail through the returned Completable.
            return when (contactType.ordinal) {
                1 -> dataSource.insertPersonalContactPPN(
                    ContactPersonalEntity.PrimaryPhoneNumber(
                        contactId,
                        newPPN,
                        contactName,
                        SyncStatus.ADDED_NOT_SYNCED
                    )
                )

                // For example, an ordinal of 4 stores a ContactADEntity PPN and then marks it
                // SYNCED through updatePPNsSyncStatusById with the same contactType.
                3, 4, 5, 6 -> dataSource.insertADContactPPN(
                    ContactADEntity.PrimaryPhoneNumber(
                        contactId,
                        newPPN,
                        contactName,
                        SyncStatus.ADDED_NOT_SYNCED
                    )
                )

                // These types end the chain with an IllegalArgumentException, so no server request
                // is made.
                0, 2 -> Completable.error(
                    IllegalArgumentException("The Contact Type $contactType shouldn't be processed here!")
                )

                else -> throw NoWhenBranchMatchedException()
            }.andThen(
                favoritesAndPPNsRepo
                    .favoritesApi
                    .updateFavoritesAndPPN {
                        // The server entity carries the contact id, name and number, mirroring the
                        // row just inserted.
                        addPrimaryPhone(PrimaryPhoneEntity(contactId, contactName, newPPN))
                    }.ignoreElement().andThen(
                        dataSource.updatePPNsSyncStatusById(
                            listOf(contactId),
                            contactType,
                            SyncStatus.SYNCED
                        )
                    ).onErrorComplete()
            )
        }

        /**
         * The request carries sourceId, the contactType string and the number. On success the
         * phone book PPN is marked synced by the numeric contactId, and errors from either step
         * are swallowed.
         */
        private fun sendPPNUpdate(
            favoritesAndPPNsRepo: FavoritesAndPPNsRepoDelegate,
            accountInfo: AccountInfo,
            contactId: Long,
            sourceId: String,
            contactType: String,
            newPPN: String
        ): Completable {
            return favoritesAndPPNsRepo
                .favoritesApi
                .updateFavoritesAndPPN {
                    addPrimaryPhone(PrimaryPhoneEntity(sourceId, contactType, newPPN))
                }.ignoreElement().andThen(
                    favoritesAndPPNsRepo
                        .androidPhoneBookFavoritesAndPPNsStorage
                        .markPPNSynced(accountInfo, contactId)
                        .subscribeOnIoObserveOnMainCompletable()
                ).onErrorComplete()
        }

        /**
         * Writes a server snapshot into both stores. A null set from the server is treated as
         * empty. For example, one favorite with the discriminator type and one with any other type
         * sends the first to the phone book and saves the second in the database as SYNCED.
         */
        private fun applyServerState(
            favoritesAndPPNsRepo: FavoritesAndPPNsRepoDelegate,
            accountInfo: AccountInfo,
            rawFavorites: Set<FavoriteContactEntity>?,
            rawPPNs: Set<PrimaryPhoneEntity>?
        ): Completable {
            val favorites = rawFavorites.orEmpty()
            val favoritesToAdd = favorites.filter(favoritesAndPPNsRepo.notMobileFavorites)
            val favoritesToAddSyncStated = favoritesToAdd.map { favorite ->
                ContactFavoritesEntity(
                    favorite.id,
                    favorite.type,
                    SyncStatus.SYNCED
                )
            }

            val mobileFavorites = favorites.filter(favoritesAndPPNsRepo.onlyMobileFavorites)
            // The database and phone book writes run concurrently. A phone book failure is
            // swallowed, but a database failure fails the whole Completable.
            val favoritesDbOperations = Completable.mergeArray(
                favoritesAndPPNsRepo.contactFavoritesAndPPNsDataSource.saveFavorites(favoritesToAddSyncStated),
                favoritesAndPPNsRepo
                    .androidPhoneBookFavoritesAndPPNsStorage
                    .saveFavorites(accountInfo, mobileFavorites)
                    .subscribeOnIoObserveOnMainCompletable()
                    .onErrorComplete()
            )

            val phoneNumbers = rawPPNs.orEmpty()
            // Non-mobile PPNs are passed to savePPNs as they arrive, without being wrapped with a
            // sync status like the favorites above.
            val ppnsToAdd = phoneNumbers.filter(favoritesAndPPNsRepo.notMobilePPNs)

            val mobilePPNs = phoneNumbers.filter(favoritesAndPPNsRepo.onlyMobilePPNs)
            val ppnsDbOperations = Completable.mergeArray(
                favoritesAndPPNsRepo.contactFavoritesAndPPNsDataSource.savePPNs(ppnsToAdd),
                favoritesAndPPNsRepo
                    .androidPhoneBookFavoritesAndPPNsStorage
                    .savePPNs(accountInfo, mobilePPNs)
                    .subscribeOnIoObserveOnMainCompletable()
                    .onErrorComplete()
            )

            // Favorites and PPNs are written concurrently; the result completes after all four
            // writes finish or fails on the first database error.
            return Completable.mergeArray(
                favoritesDbOperations,
                ppnsDbOperations
            )
        }

        /**
         * If both values are blank, only the contact id error is reported. For example, ("", "")
         * fails with the id message and ("7", " ") fails with the phone number message.
         */
        fun validateContactInput(contactId: String, phoneNumber: String): Completable {
            return when {
                contactId.isBlank() -> Completable.error(
                    IllegalArgumentException("Contact contactId is blank or empty!")
                )
                phoneNumber.isBlank() -> Completable.error(
                    IllegalArgumentException("The phone number is blank or empty!")
                )
                else -> Completable.complete()
            }
        }
    }
}
