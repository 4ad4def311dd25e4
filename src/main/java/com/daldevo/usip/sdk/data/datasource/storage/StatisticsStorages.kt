/*
 * Four in-memory stores used for call statistics: the last statistics per call, the MOS samples
 * per call, the list of interval statistics per call, and one network-change counter for all
 * calls. The maps are ConcurrentHashMaps and the counter is an AtomicInteger, so each single
 * operation is atomic. MOS summaries are not stored; get recomputes them from the sample list on
 * every call.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.statistics.UCallStatistics
import com.daldevo.usip.sdk.domain.statistics.UOptimisedCallStatistics
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Singleton

/** The last statistics of each call. */
internal interface CallStatisticsStorage {
    fun get(callId: Int): UCallStatistics?
    fun put(callId: Int, statistics: UCallStatistics)
    fun remove(callId: Int)
    fun clear()
}

@Singleton
internal class UCallStatisticsStorage : CallStatisticsStorage {
    private val map = ConcurrentHashMap<Int, UCallStatistics>()
    override fun get(callId: Int): UCallStatistics? = map[callId]
    /**
     * Replaces any earlier statistics for the call.
     */
    override fun put(callId: Int, statistics: UCallStatistics) { map[callId] = statistics }
    override fun remove(callId: Int) { map.remove(callId) }
    override fun clear() = map.clear()
}

/** MOS values of each call: the last one, the best and the average of all put. */
internal interface CallMosStatisticsStorage {
    fun get(callId: Int): UCallMosStatistics
    /** Adds a MOS sample; a [force]d one is kept even before the call has a first value. */
    fun put(callId: Int, value: Double, force: Boolean)
    fun remove(callId: Int)
    fun clear()
}

@Singleton
internal class UCallMosStatisticsStorage : CallMosStatisticsStorage {
    private val samples = ConcurrentHashMap<Int, List<Double>>()

    override fun get(callId: Int): UCallMosStatistics {
        val values = samples[callId].orEmpty()
        // A call with no samples gets UCallMosStatistics.NONE rather than null.
        if (values.isEmpty()) return UCallMosStatistics.NONE
        // Samples 3.0, 4.0 and 3.5 give a last value of 3.5 (passed twice), a maximum of 4.0 and a
        // mean of 3.5.
        return UCallMosStatistics(true, values.last(), values.last(), values.max(), values.average())
    }

    override fun put(callId: Int, value: Double, force: Boolean) {
        // compute runs atomically for each call id, and returning null leaves no entry. An
        // unforced first value of 0.0 or below is dropped, so get stays NONE. Once a list exists,
        // every value, including zero or a negative one, is appended by building a new list.
        samples.compute(callId) { _, old -> if (old == null && !force && value <= 0.0) null else old.orEmpty() + value }
    }

    override fun remove(callId: Int) { samples.remove(callId) }
    override fun clear() = samples.clear()
}

/** Optimised (per interval) statistics of each call. */
internal interface OptimisedCallStatisticsStorage {
    fun get(callId: Int): List<UOptimisedCallStatistics>
    fun put(callId: Int, list: List<UOptimisedCallStatistics>)
    fun remove(callId: Int)
    fun clear()
}

@Singleton
internal class UOptimisedCallStatisticsStorage : OptimisedCallStatisticsStorage {
    private val map = ConcurrentHashMap<Int, List<UOptimisedCallStatistics>>()
    /**
     * An unknown id gives an empty list, never null.
     */
    override fun get(callId: Int): List<UOptimisedCallStatistics> = map[callId].orEmpty()
    /**
     * Replaces the whole list; nothing is appended.
     */
    override fun put(callId: Int, list: List<UOptimisedCallStatistics>) { map[callId] = list }
    override fun remove(callId: Int) { map.remove(callId) }
    override fun clear() = map.clear()
}

/** How often the network changed during the calls. */
internal interface NetworkChangeCountStorage {
    fun increment(): Int
    fun get(): Int
    fun reset()
}

@Singleton
internal class UNetworkChangeCountStorage : NetworkChangeCountStorage {
    private val count = AtomicInteger()
    /**
     * Returns the new count, so the first increment after a reset gives 1.
     */
    override fun increment(): Int = count.incrementAndGet()
    override fun get(): Int = count.get()
    override fun reset() = count.set(0)
}
