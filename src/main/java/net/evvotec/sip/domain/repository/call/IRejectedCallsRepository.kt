package net.evvotec.sip.domain.repository.call

import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.domain.model.call.CiscoGuidSipId

/**
 * Entries are keyed by the fromNumber and toNumber pair; the PublishSubject emits without replay.
 */
interface IRejectedCallsRepository {
    fun addRejectedCall(fromNumber: String, toNumber: String)
    fun isRejectedCall(fromNumber: String, toNumber: String): Boolean
    fun removeRejectedCall(fromNumber: String, toNumber: String)
    fun observeRejectedCalls(): PublishSubject<CiscoGuidSipId>
}
