/*
 * Keeps the local caller ID in step with the remote voice API. Remote reads and updates subscribe
 * on the io scheduler. Storage is written only after a call succeeds, so getCallerId returns the
 * last value confirmed by the server or set through saveCallerId.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.ICallerIdStorage
import net.evvotec.sip.data.model.settings.callerid.CallerIdNewNumber
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.domain.model.settings.callerid.PhoneNumbers
import net.evvotec.sip.domain.repository.settings.ICallerIdRepository
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.rx.Rx3Schedulers

class CallerIdRepository(
    private val voiceV2Api: VoiceV2Api,
    private val callerIdStorage: ICallerIdStorage
) : ICallerIdRepository {
    override fun getCallerId(): CallerId = callerIdStorage.getCallerId()

    /**
     * Null number, name or id from the server become empty strings. The result is cached in
     * storage before it reaches the subscriber.
     */
    override fun fetchCallerIds(): Single<CallerId> =
        voiceV2Api.getCallerId()
            .map { CallerId(it.number.orEmpty(), it.name.orEmpty(), it.id.orEmpty()) }
            .doOnSuccess(callerIdStorage::setCallerId)
            .toSingleDeferred()
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Lists all available numbers, including their type, without touching local storage.
     */
    override fun loadCallerIds(): Single<PhoneNumbers> =
        voiceV2Api.getPhoneNumbers()
            .map { items ->
                PhoneNumbers(
                    items.callerIds.map {
                        CallerId(
                            it.number.orEmpty(),
                            it.name.orEmpty(),
                            it.id.orEmpty(),
                            it.type
                        )
                    }
                )
            }
            .toSingleDeferred()
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Only the number is sent to the server. The full CallerId is stored locally only after the
     * request completes, so a failed update leaves storage unchanged.
     */
    override fun updateCallerId(callerId: CallerId): Completable =
        voiceV2Api.updateCallerId(CallerIdNewNumber(callerId.number))
            .doOnCompleted { callerIdStorage.setCallerId(callerId) }
            .toCompletable()
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Writes locally without any server call.
     */
    override fun saveCallerId(callerId: CallerId) = callerIdStorage.setCallerId(callerId)
}
