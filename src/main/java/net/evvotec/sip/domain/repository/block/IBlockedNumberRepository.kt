package net.evvotec.sip.domain.repository.block

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinct
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber

/**
 * Each signature names a concrete RxJava 3 operator class, so an implementation must end each
 * chain with that exact operator.
 */
interface IBlockedNumberRepository {

    fun getBlockedNumbers(): Observable<List<BlockedPhoneNumber>>
    fun observeBlockedNumbers(): Observable<List<BlockedPhoneNumber>>
    fun observeBlockedNumber(number: String): ObservableMap<*, BlockedPhoneNumber>
    fun findBlockedNumber(number: String): SingleMap<*, BlockedPhoneNumber?>
    fun isNumberBlocked(number: String): SingleMap<*, Boolean>
    fun addBlockedNumber(blockedNumber: BlockedPhoneNumber): CompletableAndThenCompletable
    fun removeBlockedNumber(blockedNumber: BlockedPhoneNumber): CompletableAndThenCompletable
    fun refreshBlockedNumbers(): CompletablePeek
    /**
     * distinct() drops any list equal to one already emitted, not only consecutive repeats, and
     * keeps every key it has seen.
     */
    fun getBlockedNumbersStream(): ObservableDistinct<List<BlockedPhoneNumber>, *>
    fun clearBlockedNumbers()
}
