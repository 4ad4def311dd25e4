/*
 * Keeps each call's statistics and MOS in separate storages keyed by call id, and serves them to
 * readers. A coroutine started by configure runs collectStatistics once per sampling period on the
 * IO dispatcher. clearStatistics stops that loop and empties every storage, while resetStatistics
 * drops one call's entries and leaves the loop running. calculateMos turns a call's statistics and
 * its window of interval statistics into a MOS score, and the top-level extensions give shorter
 * names to storage, listener and media-state members. Sampling starts only after configure; until
 * then the getters return only what the storages already hold.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallMosStatisticsStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStatisticsStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.data.datasource.storage.NetworkChangeCountStorage
import com.daldevo.usip.sdk.data.datasource.storage.OptimisedCallStatisticsStorage
import com.daldevo.usip.sdk.domain.datetime.TimeFactory
import com.daldevo.usip.sdk.domain.model.UCallStatisticsConfig
import com.daldevo.usip.sdk.domain.statistics.StatisticsListenerSafeHolder
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.statistics.UCallStatistics
import com.daldevo.usip.sdk.utils.MethodRunner
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.domain.statistics.UAudioCodecState
import com.daldevo.usip.sdk.domain.statistics.UCallMediaState
import com.daldevo.usip.sdk.domain.statistics.UMathState
import com.daldevo.usip.sdk.domain.statistics.UOptimisedCallStatistics
import com.daldevo.usip.sdk.domain.exception.USipException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Call statistics and MOS per call, kept in the statistics storages.
 */
internal class UCallStatisticsRepository(
    val methodRunner: MethodRunner,
    private val ioDispatcher: CoroutineDispatcher,
    val callStorage: CallStorage,
    val optimisedCallStatisticsStorage: OptimisedCallStatisticsStorage,
    val callStatisticsStorage: CallStatisticsStorage,
    val callMosStatisticsStorage: CallMosStatisticsStorage,
    val logger: SipLogger,
    val timeFactory: TimeFactory,
    private val networkConnectionHandler: NetworkConnectionHandler,
    private val audioConfigStorage: AudioConfigStorage,
    private val networkChangeCountStorage: NetworkChangeCountStorage,
    private val statisticsListenerSafeHolder: StatisticsListenerSafeHolder
) : CallStatisticsRepository {
    val networkAvailable = AtomicBoolean(true)
    /**
     * Keyed by call id; resetStatistics removes one call's entry and clearStatistics removes them
     * all.
     */
    val lastNotificationTimes = ConcurrentHashMap<Int, Long>()
    /**
     * Holds the last config given to configure, but the running loop uses the config parameter it
     * captured, so a new config takes effect only through the relaunch in configure.
     */
    @Volatile
    private var config: UCallStatisticsConfig? = null
    /**
     * SupervisorJob keeps the scope alive when one launched coroutine fails, so a later configure
     * can still launch a new loop.
     */
    private val scope = CoroutineScope(ioDispatcher + SupervisorJob())
    /**
     * Handle of the current sampling loop. It is null until the first configure, and it is
     * cancelled by clearStatistics and by the next configure.
     */
    @Volatile
    private var collecting: Job? = null

    /** The calls collectStatistics reads. */
    val callManager: CallStorage get() = callStorage

    /** Where collectStatistics hands each call's statistics and MOS. */
    val mosNotifier: StatisticsListenerSafeHolder get() = statisticsListenerSafeHolder

    /**
     * Registers once per instance, during construction, and hands the listener this repository
     * before the constructor has finished.
     */
    init {
        networkConnectionHandler.addInternetConnectionListener(NetworkConnectionListener(this))
    }

    /**
     * Null when no statistics are stored for the id.
     */
    override fun getStatistics(callId: Int): UCallStatistics? = callStatisticsStorage.get(callId)

    override fun getMosStatistics(callId: Int): UCallMosStatistics? = callMosStatisticsStorage.get(callId)

    /** MOS as a whole number times 100 (4.25 gives 425), null without statistics. */
    override fun getMosValue(callId: Int): Int? =
        callMosStatisticsStorage.get(callId).takeIf { it.has }?.let { (it.mos * 100).toInt() }

    /**
     * Cancel comes first so the loop schedules no more passes; a pass already running ends at its
     * next suspension point. The network-change count is not per call, so it is reset here and not
     * in resetStatistics.
     */
    override fun clearStatistics() {
        collecting?.cancel()
        callStatisticsStorage.clear()
        callMosStatisticsStorage.clear()
        optimisedCallStatisticsStorage.clear()
        lastNotificationTimes.clear()
        networkChangeCountStorage.reset()
    }

    /**
     * Per-call removal only; the sampling loop and the network-change count are left as they are.
     */
    override fun resetStatistics(callId: Int) {
        callStatisticsStorage.remove(callId)
        callMosStatisticsStorage.remove(callId)
        optimisedCallStatisticsStorage.remove(callId)
        lastNotificationTimes.remove(callId)
    }

    override fun configure(config: UCallStatisticsConfig) {
        this.config = config
        logger.d(ULogType.SdkFeature.Statistics, "Statistics configured: $config")
        // One pass per sampling period while the SDK runs; a failed pass is logged and the next one follows.
        collecting?.cancel()
        collecting = scope.launch {
            while (isActive) {
                // The delay comes before each pass, so with the default samplingPeriodMs of 1000
                // the first pass runs about one second after configure.
                delay(config.samplingPeriodMs.toLong())
                // Only USipException is caught; any other exception ends this loop coroutine, and
                // no further pass runs until configure is called again.
                try {
                    collectStatistics(config)
                } catch (e: USipException) {
                    logger.d(ULogType.SdkFeature.Statistics, "Statistics pass failed: ${e.message}")
                }
            }
        }
    }

}

/**
 * Returns whatever getAll gives; with UCallStorage that is a new list copied from its map.
 */
internal val CallStorage.calls: List<UCall> get() = getAll()

internal fun StatisticsListenerSafeHolder.notifyMos(callId: Int, statistics: UCallStatistics, mos: UCallMosStatistics) =
    onUpdated(callId, statistics, mos)

/**
 * Takes last as the round-trip time, that is the newest sample rather than an average.
 */
internal val UMathState.rttMs: Int get() = last

internal val UCallMediaState.audioLevel: Int get() = receivedLevel

/** A bitrate needs the packet time the counts are taken over. */
internal fun UAudioCodecState.isBitrateAvailable(): Boolean = packetTimeMs > 0

/**
 * MOS by the E-model (ITU-T G.107, simplified): the delay is half the round trip plus twice the average jitter of
 * the window plus 10 ms, the loss that of the window's received packets.
 */
internal fun calculateMos(statistics: UCallStatistics, optimisedCallStatisticsList: List<UOptimisedCallStatistics>): Double {
    // Loss is summed over the whole window: losses of 2 and 3 with 95 and 100 counted packets give
    // 5 lost of 200, which is 2.5%.
    val lost = optimisedCallStatisticsList.sumOf { it.rxState.packetsLost }
    val packets = optimisedCallStatisticsList.sumOf { it.rxState.numberOfPackets } + lost
    // An empty window, or one with no packets at all, counts as no loss instead of dividing by
    // zero.
    val lossPercent = if (packets > 0) 100.0 * lost / packets else 0.0
    // average() of an empty list is NaN, which becomes 0.0 jitter here.
    val jitter = optimisedCallStatisticsList.map { it.rxState.jitter }.average().takeUnless { it.isNaN() } ?: 0.0
    // Jitters of 10 and 20 average to 15; with an rttMs of 100 the delay is 50 + 30 + 10 = 90.
    val delay = statistics.rttState.rttMs / 2.0 + jitter * 2 + 10
    // The two delay slopes meet at 160, where 160/40 = 4 = (160-120)/10. For the example: 93.2 -
    // 90/40 - 2.5 × 2.5 = 84.7.
    val r = 93.2 - (if (delay < 160) delay / 40 else (delay - 120) / 10) - lossPercent * 2.5
    // An R outside 0..100 is pinned to 1.0 or 4.5. The example's R of 84.7 gives 1 + 2.9645 +
    // 0.2241 ≈ 4.19.
    return when {
        r < 0 -> 1.0
        r > 100 -> 4.5
        else -> 1 + 0.035 * r + 7e-6 * r * (r - 60) * (100 - r)
    }
}

