package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.domain.model.settings.callerid.PhoneNumbers

import rx.subjects.PublishSubject

interface ICallerIdInteractor {

    /**
     * Emits failures of the background updates started by setCallerId, whose own Single does not
     * fail on them.
     */
    val callerIdSetError: PublishSubject<Throwable>

    /** The caller id stored on the device; no network call. */
    fun getCallerIdSetting(): CallerId

    /** Fetches the caller id from the server and stores it. */
    fun getCallerId(): Single<CallerId>

    fun requestPhoneNumbers(): Single<PhoneNumbers>

    fun setCallerId(callerId: CallerId): Single<PhoneNumbers>
}
