/*
 * Caller-id selection: it loads the selectable numbers, puts the personal one first, adds the
 * stored caller id if the server list lacks it, and caches the result. setCallerId saves the
 * choice locally, starts the server update in the background and answers at once from that cache.
 * So requestPhoneNumbers should have succeeded first, or the answer holds only the stored caller
 * id. Failures of the background update go to callerIdSetError, not to the returned Single.
 */
package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.domain.model.settings.callerid.PhoneNumbers
import net.evvotec.sip.domain.repository.settings.ICallerIdRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

import rx.subjects.PublishSubject

class CallerIdInteractor(
    private val callerIdRepository: ICallerIdRepository
) : ICallerIdInteractor {

    /**
     * Subscription of the latest background update, disposed before the next one starts so that an
     * older request cannot report an error after a newer choice.
     */
    private var pendingObserver: Disposable? = null
    private var phoneNumbers: PhoneNumbers? = null

    override val callerIdSetError: PublishSubject<Throwable> = PublishSubject.create()

    internal val logger by lazyLogger(this, AppSoftwareLevel.Domain, AppFeature.User.CallerID)

    /**
     * Falls back to a caller id with three empty fields when nothing is stored.
     */
    override fun getCallerIdSetting(): CallerId = callerIdRepository.getCallerId() ?: CallerId("", "", "")

    override fun getCallerId(): Single<CallerId> = callerIdRepository.fetchCallerIds()

    override fun requestPhoneNumbers(): Single<PhoneNumbers> {
        return callerIdRepository.loadCallerIds()
            .map { phoneNumbers ->
                val reorderPhoneNumbers = mutableListOf<CallerId>().apply {
                    addAll(phoneNumbers.callerIds)
                }
                // Only the first personal entry moves, so [work A, personal B, other C] becomes
                // [B, A, C] and the other entries keep their order.
                val personalPhoneIndex =
                    phoneNumbers.callerIds.indexOfFirst { it.type == "personal" }
                if (personalPhoneIndex != -1) {
                    reorderPhoneNumbers.add(0, reorderPhoneNumbers.removeAt(personalPhoneIndex))
                }
                PhoneNumbers(reorderPhoneNumbers)
            }
            .map { fetchedCallerIds ->
                val currentCallerId = getCallerIdSetting()
                val outCallerIdsList = mutableListOf<CallerId>().apply {
                    addAll(fetchedCallerIds.callerIds)
                }
                // Matches by number only, so a stored caller id that is already in the list is not
                // added twice.
                if (fetchedCallerIds.callerIds.none { it.number == currentCallerId.number }) {
                    outCallerIdsList.add(currentCallerId)
                }
                PhoneNumbers(outCallerIdsList)
            }
            .doOnSuccess { result ->
                phoneNumbers = result
            }
    }

    override fun setCallerId(callerId: CallerId): Single<PhoneNumbers> {
        callerIdRepository.saveCallerId(callerId)
        val currentPhoneNumbers = phoneNumbers
        val outCallerIdsList = currentPhoneNumbers?.let { numbers ->
            val outCallerIds = mutableListOf<CallerId>().apply {
                addAll(numbers.callerIds)
            }

            // Drop the trailing entry when an "Unknown" caller id is present
            if (outCallerIds.any { it.type == "Unknown" }) outCallerIds.removeAt(outCallerIds.size - 1)
            outCallerIds

        } ?: listOf(getCallerIdSetting())
        pendingObserver?.dispose()

        val completable = callerIdRepository.updateCallerId(callerId)
        val observer = completable.subscribe({}, { callerIdSetError.onNext(it) })
        pendingObserver = observer

        return Single.just(phoneNumbers?.let {
            PhoneNumbers(outCallerIdsList)
        } ?: PhoneNumbers(listOf(getCallerIdSetting())))
    }
}
