/*
 * Stores and reads a user's favorite contacts and primary phone numbers (PPNs), each tagged with a
 * SyncStatus, by wrapping a favorites DAO and a PPN DAO behind IContactFavoritesAndPPNsDataSource.
 * PPNs are kept in two stores, personal and AD, and the contact type's ordinal or a type string
 * decides which store a call uses. Every public method returns a Single or Completable passed
 * through the subscribeOnIoObserveOnMain helpers. Bulk status updates split ids into chunks of
 * 900, and the sync readers zip several DAO queries into one ContactFavoritesAndPNNs result.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.storages.ppnsfavorites.IContactFavoritesAndPPNsDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle

/**
 * Holds no state of its own beyond the two DAOs and the mapper, so every call goes straight
 * through to the database queries.
 */
@UserScope
class ContactFavoritesAndPPNsDataSource(
    private val favoritesDao: ContactFavoritesDao,
    private val ppnsDao: ContactPPNsDao,
    private val mapper: ContactFavoritesAndPPNsMapper
) : IContactFavoritesAndPPNsDataSource {

    override fun insertFavorite(
        contactId: String,
        contactType: String,
        status: SyncStatus
    ): Completable {
        // The entity is built when this method is called, but nothing is written until the
        // returned Completable is subscribed.
        return ContactFavoritesEntity(
            contactId = contactId,
            favoriteType = contactType,
            status = status
        ).run { favoritesDao.insertFavorite(this) }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun getFavoriteStatus(contactId: String): Single<SyncStatus> {
        return favoritesDao.getFavorite(contactId)
            .map(ContactFavoritesEntity::status)
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun deleteFavorite(contactId: String): Completable {
        return favoritesDao.deleteFavorite(contactId)
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun deleteFavorites(contactIds: ArrayList<String>): Completable {
        // The DAO delete runs inside the callable, so it happens only when the Completable is
        // subscribed, not when this method is called.
        return Completable.fromCallable {
            favoritesDao.deleteFavorites(contactIds)
        }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun updateFavoriteByContactIds(contactIds: List<String>, type: Contact.Type, group: Contact.Group): Completable {
        // Every id gets REMOVED_NOT_SYNCED, whatever its current status, which marks these
        // favorites as removed locally but not yet pushed.
        val status = SyncStatus.REMOVED_NOT_SYNCED

        // The mapper is called once per id with the same type and group, so all rows in one call
        // share one favoriteType.
        return Single.fromCallable {
            contactIds.map {
                ContactFavoritesEntity(
                    contactId = it,
                    favoriteType = mapper.toFavoriteType(type, group),
                    status = status
                )
            }
        }
            .flatMapCompletable { favoritesDao.updateFavorites(it) }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun deletePPNs(contactIds: ArrayList<String>): Completable {
        return Completable.fromCallable {
            ppnsDao.deletePPNs(contactIds)
        }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun getPPNAndStatus(contactId: String, type: Contact.Type): Single<Pair<String, SyncStatus>> {
        // Ordinal 1 is read from the personal PPNs, ordinals 3..6 from the AD PPNs
        return when (type.ordinal) {
            // Ordinals 0 and 2 fail through the returned Single. Any ordinal above 6 instead
            // throws from this call before any Single exists. For example, ordinal 4 reads the AD
            // row and emits Pair(phoneNumber, status).
            0, 2 -> Single.error<Pair<String, SyncStatus>>(
                IllegalArgumentException("The Contact Type $type shouldn't be processed here!")
            )
            1 -> ppnsDao.getPersonalContactPPN(contactId)
                .map { it.phoneNumber to it.status }
            3, 4, 5, 6 -> ppnsDao.getADContactPPN(contactId)
                .map { it.phoneNumber to it.status }
            else -> throw NoWhenBranchMatchedException()
        }
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun updatePPNsSyncStatusById(
        contactIds: List<String>,
        contactType: Contact.Type,
        status: SyncStatus
    ): Completable {
        // For example, 2000 ids become chunks of 900, 900 and 200. flatMapCompletable runs one
        // update per chunk, completes when all three finish, and fails as soon as any one fails.
        // An empty list yields no chunks, so it completes without checking the type.
        return contactIds.chunked(SIZE_CHUNK)
            .let { Flowable.fromIterable(it) }
            .flatMapCompletable {
                // The type is checked for each chunk, so an unsupported type fails on the first
                // chunk instead of before chunking.
                when (contactType.ordinal) {
                    3, 4, 5, 6 -> ppnsDao
                        .updateADContactPPNsSyncStatus(it, state = status)
                    1 -> ppnsDao
                        .updatePersonalContactPPNsSyncStatus(it, state = status)
                    else -> Completable.error(
                        IllegalArgumentException(
                            "The Contact Type $contactType shouldn't be processed here!"
                        )
                    )
                }
                    .subscribeOnIoObserveOnMainCompletable()
            }
    }

    override fun insertADContactPPN(
        number: ContactADEntity.PrimaryPhoneNumber
    ): Completable {
        // The single number is wrapped in a one-element list to reuse the batch insert.
        return ppnsDao.insertADContactPPNs(listOf(number))
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun updateFavoriteSyncStatusById(contactIds: List<String>): Completable {
        return contactIds.chunked(SIZE_CHUNK)
            .let { Flowable.fromIterable(it) }
            .flatMapCompletable {
                // The status is fixed to SYNCED, so this is only for ids whose favorites were just
                // confirmed as synced. It uses the same 900-id chunking as the PPN update.
                favoritesDao.updateSyncStatus(it, state = SyncStatus.SYNCED)
                    .subscribeOnIoObserveOnMainCompletable()
            }
    }

    override fun insertPersonalContactPPN(
        number: ContactPersonalEntity.PrimaryPhoneNumber
    ): Completable {
        return ppnsDao.insertPersonalContactPPNs(listOf(number))
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun hasNotSyncedData(): Single<Boolean> {
        val statuses = SyncStatus.notSyncedStatuses
        // Both counts run over the same not-synced statuses. The result is true if either the
        // favorites or the PPNs have at least one such row.
        return Single.zip(
            favoritesDao.countFavoritesByStatuses(statuses),
            ppnsDao.countPPNsByStatuses(statuses),
            BiFunction { first: Int, second: Int -> first > 0 || second > 0 }
        )
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun getNotSyncedFavAndPPNs(): Single<ContactFavoritesAndPNNs> {
        val statuses = SyncStatus.notSyncedStatuses
        return Single.zip(
            favoritesDao.getFavoritesByStatuses(statuses),
            ppnsDao.getADContactPPNsByStatuses(statuses).map {
                // AD numbers keep their stored contactType as typePNNs.
                it.map { adPhoneNumber ->
                    ContactPPNsEntity(
                        contactId = adPhoneNumber.contactId,
                        typePNNs = adPhoneNumber.contactType,
                        phoneNumber = adPhoneNumber.phoneNumber,
                        status = adPhoneNumber.status
                    )
                }
            },
            ppnsDao.getPersonalContactPPNsByStatuses(statuses).map {
                // Personal numbers get the same fixed type string as PERSONAL_CONTACT_TYPE, so
                // savePPNs can later send them back to the personal store.
                it.map { privatePhoneNumber ->
                    ContactPPNsEntity(
                        contactId = privatePhoneNumber.contactId,
                        typePNNs = "privateContact.personalContact",
                        phoneNumber = privatePhoneNumber.phoneNumber,
                        status = privatePhoneNumber.status
                    )
                }
            },
            Function3 { favorites: List<ContactFavoritesEntity>, ad: List<ContactPPNsEntity>, personal: List<ContactPPNsEntity> ->
                ContactFavoritesAndPNNs(
                    favorites = favorites,
                    ppns = ad + personal
                )
            }
        )
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun getADContactFavAndPPNs(): Single<ContactFavoritesAndPNNs> {
        return Single.zip(
            favoritesDao.getADContactFavorites(),
            ppnsDao.getADContactPPNs().map {
                // Unlike getNotSyncedFavAndPPNs, this reads every AD PPN and reports each as
                // SYNCED, whatever status is stored.
                it.map { adPhoneNumber ->
                    ContactPPNsEntity(
                        contactId = adPhoneNumber.contactId,
                        typePNNs = adPhoneNumber.contactType,
                        phoneNumber = adPhoneNumber.phoneNumber,
                        status = SyncStatus.SYNCED
                    )
                }
            },
            BiFunction { favorites: List<ContactFavoritesEntity>, ad: List<ContactPPNsEntity> ->
                ContactFavoritesAndPNNs(
                    favorites = favorites,
                    ppns = ad
                )
            }
        )
            .subscribeOnIoObserveOnMainSingle()
    }

    private companion object {
        // Contact ids per database query
        const val SIZE_CHUNK = 900
        /**
         * savePPNs compares each entry's type against this string to choose the personal store.
         */
        const val PERSONAL_CONTACT_TYPE = "privateContact.personalContact"
    }

    /**
     * Each favorite is a separate insert, and merge runs them together. An empty list completes at
     * once, and one failed insert fails the whole Completable.
     */
    override fun saveFavorites(favorites: List<ContactFavoritesEntity>): Completable =
        Completable.merge(favorites.map(favoritesDao::insertFavorite))
            .subscribeOnIoObserveOnMainCompletable()

    override fun savePPNs(ppns: List<PrimaryPhoneEntity>): Completable {
        // Only an exact match on the type string counts as personal, and every other type goes to
        // the AD store. For example, types "privateContact.personalContact" and "x" give one
        // personal row and one AD row. Both stores are written as SYNCED, and both inserts are
        // issued even when one side is empty.
        val (personal, directory) = ppns.partition { it.type == PERSONAL_CONTACT_TYPE }
        return Completable.mergeArray(
            ppnsDao.insertPersonalContactPPNs(personal.map {
                ContactPersonalEntity.PrimaryPhoneNumber(it.id, it.phoneNumber, it.type, SyncStatus.SYNCED)
            }),
            ppnsDao.insertADContactPPNs(directory.map {
                ContactADEntity.PrimaryPhoneNumber(it.id, it.phoneNumber, it.type, SyncStatus.SYNCED)
            })
        ).subscribeOnIoObserveOnMainCompletable()
    }
}
