package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

import net.evvotec.sip.domain.model.settings.callerid.CallerId

interface ICallerIdRepository {
    /**
     * Both fetchCallerIds and loadCallerIds return a Single with subscribeOn already applied.
     */
    fun fetchCallerIds(): SingleSubscribeOn<*>

    fun loadCallerIds(): SingleSubscribeOn<*>

    fun updateCallerId(callerId: CallerId): CompletableSubscribeOn

    fun saveCallerId(callerId: CallerId)

    fun getCallerId(): CallerId?
}
