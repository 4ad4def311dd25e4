package net.evvotec.sip.domain.repository.block

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber

/**
 * The user's blocked numbers: kept on the server and cached on the device. Changes go to the
 * server first and reach the cache once the server took them.
 */
interface IBlockedNumberRepository {

    /** The cached list first, then the server's list once it has replaced the cache. */
    fun getBlockedNumbers(): Observable<List<BlockedPhoneNumber>>
    /** The cached list, again on every change to it. */
    fun observeBlockedNumbers(): Observable<List<BlockedPhoneNumber>>
    /** Emits while the number is blocked, again on every change to the cache. */
    fun observeBlockedNumber(number: String): Observable<BlockedPhoneNumber>
    fun findBlockedNumber(number: String): Single<List<BlockedPhoneNumber>>
    /** Fails with Room's EmptyResultSetException when the number is not blocked. */
    fun isNumberBlocked(number: String): Single<BlockedPhoneNumber>
    fun addBlockedNumber(blockedNumber: BlockedPhoneNumber): Completable
    fun removeBlockedNumber(blockedNumber: BlockedPhoneNumber): Completable
    fun refreshBlockedNumbers(): Completable
    /**
     * distinct() drops any list equal to one already emitted, not only consecutive repeats, and
     * keeps every key it has seen.
     */
    val blockedNumbersStream: Observable<List<BlockedPhoneNumber>>
    fun clearBlockedNumbers()
}
