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

    val callerId: CallerId

    fun fetchCallerIds(): Single<PhoneNumbers>

    fun requestPhoneNumbers(): Single<PhoneNumbers>

    fun setCallerId(callerId: CallerId): Single<PhoneNumbers>
}
