/*
 * Fetches a CallerId and loads PhoneNumbers as RxJava Singles, and updates a CallerId as a
 * Completable. It also saves and reads one synchronously, and getCallerId may return null.
 */
package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.domain.model.settings.callerid.PhoneNumbers

interface ICallerIdRepository {
    fun fetchCallerIds(): Single<CallerId>

    fun loadCallerIds(): Single<PhoneNumbers>

    fun updateCallerId(callerId: CallerId): Completable

    fun saveCallerId(callerId: CallerId)

    fun getCallerId(): CallerId?
}
