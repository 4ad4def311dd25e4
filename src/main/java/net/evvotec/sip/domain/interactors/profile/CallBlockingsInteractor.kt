/*
 * Exposes blocked-number operations as RxJava 3 streams, and every public method subscribes on the
 * IO scheduler. Search results and the live blocked-number stream both pass through
 * attachContactToPhoneNumber, which pairs each number with a contact from the contact repository.
 * Bulk block and unblock make one repository call per number, and isConnected reduces the
 * messaging connection state to a Boolean.
 */
package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

class CallBlockingsInteractor(
    private val blockedPhoneNumberRepository: IBlockedNumberRepository,
    private val contactRepository: IContactRepository,
    private val messageRepository: IMessagingRepository,
    private val phoneParser: IPhoneParser
) : ICallBlockingsInteractor {

    override fun blockNumber(number: BlockedPhoneNumber): Completable {
        return blockedPhoneNumberRepository.addBlockedNumber(number)
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun getCallBlockings(): Observable<List<BlockedPhoneNumber>> {
        return blockedPhoneNumberRepository.observeBlockedNumbers()
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Runs one search, then waits for every contact lookup to finish before emitting a single
     * collection of pairs.
     */
    override fun searchCallBlockings(searchString: String): Single<Collection<Pair<BlockedPhoneNumber, Contact?>>> {
        return blockedPhoneNumberRepository.findBlockedNumber(searchString)
            .flatMap(::attachContactToPhoneNumber)
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun syncBlockedNumbers(): Completable {
        return blockedPhoneNumberRepository.refreshBlockedNumbers()
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Emits one Boolean for each connection-state emission; consecutive equal values are passed
     * through unfiltered.
     */
    override fun isConnected(): Observable<Boolean> {
        return messageRepository.observeConnectionState()
            .map { it.isConnected() }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Every list emitted by the stream re-runs the lookup for all its numbers, and switchMapSingle
     * drops a lookup still running when a newer list arrives.
     */
    override fun observeCallBlockings(): Observable<Collection<Pair<BlockedPhoneNumber, Contact?>>> {
        return blockedPhoneNumberRepository.blockedNumbersStream
            .switchMapSingle(::attachContactToPhoneNumber)
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * flatMapCompletable subscribes to all removals at once, so they may finish in any order; the
     * first error fails the result, and an empty list completes immediately.
     */
    override fun unblockNumbers(list: ArrayList<BlockedPhoneNumber>): Completable {
        return Observable.fromIterable(list)
            .flatMapCompletable { blockedPhoneNumberRepository.removeBlockedNumber(it) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    /**
     * Uses the same fan-out as unblockNumbers, calling addBlockedNumber for each entry.
     */
    override fun blockNumbers(list: ArrayList<BlockedPhoneNumber>): Completable {
        return Observable.fromIterable(list)
            .flatMapCompletable { blockedPhoneNumberRepository.addBlockedNumber(it) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    // Looks up a contact for each number in order; a failed lookup pairs the number with null.
    private fun attachContactToPhoneNumber(list: Collection<BlockedPhoneNumber>): Single<Collection<Pair<BlockedPhoneNumber, Contact?>>> {
        // concatMapSingle starts each lookup only after the previous one ends, so pairs keep input
        // order: for [A, B] where B's lookup fails, the result is [(A, contact), (B, null)]. An
        // empty collection yields an empty list, and the final map only widens List to Collection.
        return Observable.fromIterable(list)
            .concatMapSingle { number ->
                contactRepository.getContactByPhone(
                    PhoneSearchParams.ByNumberOrExtension(number.phoneNumber, phoneParser)
                ).map { Pair<BlockedPhoneNumber, Contact?>(number, it) }
                    .onErrorReturnItem(Pair(number, null))
            }
            .toList()
            .map { it as Collection<Pair<BlockedPhoneNumber, Contact?>> }
    }
}
