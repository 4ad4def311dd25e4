/*
 * Declares the blocked-number operations: blocking one number or a list, unblocking a list,
 * listing, syncing, a connection flag, and searching or observing the list with each number paired
 * with a Contact that may be null.
 */
package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/**
 * The numbers the user blocked.
 */
interface ICallBlockingsInteractor {
    fun blockNumber(number: BlockedPhoneNumber): Completable
    fun getCallBlockings(): Observable<List<BlockedPhoneNumber>>
    fun searchCallBlockings(searchString: String): Single<Collection<Pair<BlockedPhoneNumber, Contact?>>>
    fun syncBlockedNumbers(): Completable
    fun isConnected(): Observable<Boolean>
    fun observeCallBlockings(): Observable<Collection<Pair<BlockedPhoneNumber, Contact?>>>
    fun unblockNumbers(list: ArrayList<BlockedPhoneNumber>): Completable
    fun blockNumbers(list: ArrayList<BlockedPhoneNumber>): Completable
}
