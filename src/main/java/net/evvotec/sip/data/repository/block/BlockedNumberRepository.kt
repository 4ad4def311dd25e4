/*
 * Keeps a local table of blocked phone numbers in step with a REST API. Block and unblock go to
 * the server first, and only then change the local table. Lookups read the local table, with
 * numbers normalized first. Full syncs replace the table with the server list by deleting and then
 * inserting. Reads that find data push true into a shared BehaviorSubject, so distinctState shows
 * false until some blocked data has been seen.
 */
package net.evvotec.sip.data.repository.block

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDao
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sipdata.utils.phone.PhoneUtils

@UserScope
class BlockedNumberRepository(
    private val api: BlockedPhoneNumberApi,
    private val dao: BlockedPhoneNumbersDao,
    private val mapper: BlockedPhoneNumberMapper,
    private val database: BlockedPhoneNumbersDatabase
) : IBlockedNumberRepository {

    /**
     * Starts false, and every onNext in this class pushes true, never false.
     */
    val blockedNumbersSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * distinct() drops any value already seen by that subscriber, so false, true, true arrives as
     * false, true.
     */
    val distinctState: Observable<Boolean> =
        blockedNumbersSubject.distinct()

    override fun clearBlockedNumbers() {
        // Runs at once on the caller's thread and makes no API call, so the server list stays as
        // it was and the next refresh brings it back.
        database.clearAllTables()
    }

    override fun addBlockedNumber(blockedNumber: BlockedPhoneNumber): Completable {
        val apiEntity = BlockedPhoneNumberMapper.toEntity(blockedNumber)
        val dbEntity = BlockedPhoneNumberMapper.toDbEntity(blockedNumber)
        // andThen starts the local insert only after the server call completes, so a failed API
        // call leaves the table unchanged.
        return api.blockPhoneNumber(apiEntity).andThen(dao.insert(dbEntity))
    }

    override fun removeBlockedNumber(blockedNumber: BlockedPhoneNumber): Completable {
        val apiEntity = BlockedPhoneNumberMapper.toEntity(blockedNumber)
        val dbEntity = BlockedPhoneNumberMapper.toDbEntity(blockedNumber)
        // As with adding, the local delete runs only after the server accepts the unblock.
        return api.unblockPhoneNumber(apiEntity).andThen(dao.delete(dbEntity))
    }

    override fun observeBlockedNumber(phoneNumber: String): Observable<BlockedPhoneNumber> {
        // Normalizing makes the lookup match however the caller formatted the number.
        return dao.observeByNumber(PhoneUtils.getNormalizedCountryCodePhoneNumber(phoneNumber))
            .doOnNext { blockedNumbersSubject.onNext(true) }
            .map { BlockedPhoneNumberMapper.toDomain(it) }
    }

    override fun isNumberBlocked(phoneNumber: String): Single<BlockedPhoneNumber> {
        return dao.getByNumber(PhoneUtils.getNormalizedCountryCodePhoneNumber(phoneNumber))
            .doOnSuccess {
                blockedNumbersSubject.onNext(true)
            }
            .map { BlockedPhoneNumberMapper.toDomain(it) }
    }

    override fun findBlockedNumber(searchString: String): Single<List<BlockedPhoneNumber>> {
        // The search string is passed as given and is not normalized, unlike lookups by number.
        val blockedByName = dao.search(searchString).map<List<BlockedPhoneNumber>> { BlockedPhoneNumberMapper.toDomainList(it) }
        return blockedByName
    }

    // Emits the cached numbers first, then the server list after it has replaced the cache.
    override fun getBlockedNumbers(): Observable<List<BlockedPhoneNumber>> {
        // The cached list marks the subject only when it is non-empty.
        return dao.getAll().doOnSuccess { blockedNumbers ->
            if (blockedNumbers.isNotEmpty()) {
                blockedNumbersSubject.onNext(true)
            }
        }.map { BlockedPhoneNumberMapper.toDomainList(it) }.toObservable().let { daoData ->
            val newData =
                api.getBlockedPhoneNumbers(0, Int.MAX_VALUE)
                    .map { BlockedPhoneNumberMapper.toDomainListFromEntities(it.blockedPhoneNumbers) }
                    .map { BlockedPhoneNumberMapper.toDbEntities(it) }
                    .flatMap { localData ->
                        dao.deleteAll().andThen(dao.insertAll(localData))
                            .toSingleDefault(localData)
                    }.map { BlockedPhoneNumberMapper.toDomainList(it) }

            // concat subscribes to the server chain only after the cached list has been emitted.
            // If the DAO read fails, the fetch never runs; if the fetch fails, the stream errors
            // after the cached list. Page 0 with size Int.MAX_VALUE asks for the whole list in one
            // request.
            Observable.concat(daoData, newData
                .doOnSuccess { blockedNumbers ->
                    if (blockedNumbers.isNotEmpty()) {
                        blockedNumbersSubject.onNext(true)
                    }
                }.toObservable())
        }
    }

    override fun observeBlockedNumbers(): Observable<List<BlockedPhoneNumber>> {
        return dao.observeAll().doOnNext { blockedNumbers ->
            if (blockedNumbers.isNotEmpty()) {
                blockedNumbersSubject.onNext(true)
            }
        }.map { BlockedPhoneNumberMapper.toDomainList(it) }
    }

    /**
     * Each access builds a new chain. distinctUntilChanged drops a list equal to the one before
     * it.
     */
    override val blockedNumbersStream: Observable<List<BlockedPhoneNumber>>
        get() = observeBlockedNumbers().distinctUntilChanged()

    override fun refreshBlockedNumbers(): Completable {
        return api.getBlockedPhoneNumbers(
            0, Int.MAX_VALUE
        ).map { BlockedPhoneNumberMapper.toDomainListFromEntities(it.blockedPhoneNumbers) }
            .map { BlockedPhoneNumberMapper.toDbEntities(it) }
            .flatMapCompletable { localData ->
                dao.deleteAll().andThen(dao.insertAll(localData))
            }.doOnComplete {
                // Pushes true even when the server list is empty, unlike the non-empty checks in
                // the read methods.
                blockedNumbersSubject.onNext(true)
            }
    }
}
