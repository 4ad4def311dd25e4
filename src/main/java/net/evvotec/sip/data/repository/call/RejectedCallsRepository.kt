/*
 * Remembers rejected calls for a user session as guid and SIP call id pairs. Adding only records a
 * pair; removing deletes it and also emits it to observers.
 */
package net.evvotec.sip.data.repository.call

import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.call.CiscoGuidSipId
import net.evvotec.sip.domain.repository.call.IRejectedCallsRepository

@UserScope
class RejectedCallsRepository : IRejectedCallsRepository {

    /**
     * The synchronized wrapper lets threads add, check and remove concurrently; matching relies on
     * CiscoGuidSipId equality.
     */
    private val mRejectedCalls: MutableSet<CiscoGuidSipId> =
        Collections.synchronizedSet(LinkedHashSet())
    /**
     * A PublishSubject replays nothing, so subscribers see only removals made after they
     * subscribe.
     */
    private val mRejectedCallsSubject: PublishSubject<CiscoGuidSipId> = PublishSubject.create()

    override fun addRejectedCall(ciscoGuid: String, sipCallId: String) {
        val ids = CiscoGuidSipId(ciscoGuid, sipCallId)
        mRejectedCalls.add(ids)
    }

    override fun isRejectedCall(ciscoGuid: String, sipCallId: String): Boolean {
        val ids = CiscoGuidSipId(ciscoGuid, sipCallId)
        return mRejectedCalls.contains(ids)
    }

    override fun observeRejectedCalls(): PublishSubject<CiscoGuidSipId> {
        return mRejectedCallsSubject
    }

    override fun removeRejectedCall(ciscoGuid: String, sipCallId: String) {
        val ids = CiscoGuidSipId(ciscoGuid, sipCallId)
        mRejectedCalls.remove(ids)
        // Emits even when the pair was not in the set.
        mRejectedCallsSubject.onNext(ids)
    }
}
