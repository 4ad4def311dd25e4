/*
 * Keeps one replayable statistics stream per SIP call id. initStatistics must run first to create
 * the stream and seed it with a zeroed snapshot. updateStatistics then maps each new CallStats and
 * pushes it, and removeStatistics or clear completes the streams and drops them. Because each
 * stream is a BehaviorSubject, a new observer gets the latest value at once, and calls for unknown
 * ids do nothing.
 */
package net.evvotec.sip.data.repository.sip

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Singleton
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.sip.SipCallStatisticsMapper
import net.evvotec.sip.domain.repository.sip.SipCallStatisticsRepository
import net.evvotec.sip.service.CallStatistics

@Singleton
class DefaultSipCallStatisticsRepository(
    private val statisticMapper: SipCallStatisticsMapper
) : SipCallStatisticsRepository {

    /**
     * Keyed by SIP call id; an id has a stream only between initStatistics and removeStatistics or
     * clear.
     */
    private val subjects = HashMap<Int, BehaviorSubject<CallStatistics>>()

    /**
     * Returns null rather than an empty stream when the id was never initialised or has already
     * been removed.
     */
    override fun observeStatistics(sipCallId: Int): Observable<CallStatistics>? = subjects[sipCallId]

    override fun initStatistics(sipCallId: Int) {
        val subject = BehaviorSubject.create<CallStatistics>()
        subjects[sipCallId] = subject
        // Seeding with a zero snapshot means a subscriber that arrives before the first real
        // update still gets a value right away.
        subject.onNext(
            statisticMapper.map(
                CallStats(
                    remoteSdp = null,
                    localSdp = null,
                    srcPort = 0,
                    dstPort = 0,
                    outBytes = 0,
                    inBytes = 0,
                    lostPackets = 0,
                    outboundPackets = 0,
                    jitter = 0,
                    outboundRate = 0,
                    inboundRate = 0,
                    roundtripTime = 0,
                    codec = -1,
                    callDuration = 0,
                    jitterBuffer = 0.0,
                    mos = 0.0,
                    isVideoConference = false
                )
            )
        )
    }

    override fun removeStatistics(sipCallId: Int) {
        // Completing the subject before it is dropped ends each observer's stream; an unknown id
        // is a no-op.
        subjects.remove(sipCallId)?.onComplete()
    }

    override fun clear() {
        subjects.values.forEach { it.onComplete() }
        subjects.clear()
    }

    override fun updateStatistics(sipCallId: Int, stats: CallStats) {
        // Updates for an id that was never initialised or was already removed are dropped
        // silently.
        subjects[sipCallId]?.onNext(statisticMapper.map(stats))
    }
}
