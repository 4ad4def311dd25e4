/*
 * Turns cumulative per-call statistics into windowed snapshots, a MOS value and periodic log and
 * notification output. While the network is down, a call's cached data is dropped and its MOS is
 * forced to 0.0. Otherwise a snapshot is built from the difference to the raw statistics cached by
 * the previous run, placed in front of the unexpired older snapshots, and MOS is recomputed from
 * that list. The raw statistics are then cached, and lastNotificationTimes decides when the MOS is
 * logged and sent to mosNotifier.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCallStatisticsConfig
import com.daldevo.usip.sdk.domain.statistics.UOptimisedCallStatistics
import com.daldevo.usip.sdk.utils.log.ULogType
import kotlin.math.abs
import kotlin.math.max

internal suspend fun UCallStatisticsRepository.collectStatistics(config: UCallStatisticsConfig) {
    // Calls whose statistics() gives null are skipped entirely in this run, including the
    // notification check.
    val callStatistics = methodRunner {
        callManager.calls.mapNotNull { call ->
            call.statistics()?.let { statistics ->
                Pair(call.id, statistics)
            }
        }
    }
    for ((id, newStatistics) in callStatistics) {
        // Dropping the cached data here means the first-snapshot branch runs again once the
        // network returns, instead of a delta being taken across the outage.
        if (networkAvailable.get() == false) {
            optimisedCallStatisticsStorage.remove(id)
            callStatisticsStorage.remove(id)
            callMosStatisticsStorage.put(id, value = 0.0, force = true)
        } else {
            // Maximum age of the snapshots kept in the window below.
            val jitterPeriodMs = config.accumulatePeriodMs
            var oldCallStatistics = callStatisticsStorage.get(id)
            // New statistics go in as current and the stored ones as previous, so a reset means
            // the stored counters exceed the new ones. The local oldCallStatistics is then cleared,
            // so the first-snapshot branch runs.
            if (oldCallStatistics != null && isIndicateReset(newStatistics, oldCallStatistics)) {
                // Clearing lastNotificationTimes too makes the notification check treat the call
                // as new: it logs without notifying and restarts the timer.
                callMosStatisticsStorage.remove(id)
                optimisedCallStatisticsStorage.remove(id)
                callStatisticsStorage.remove(id)
                lastNotificationTimes.remove(id)
                oldCallStatistics = null
            }

            // No cached raw statistics exist here, so counters are taken as totals for the whole
            // call so far, not as deltas.
            if (oldCallStatistics == null) {
                val audioCodecState = newStatistics.audioCodecState
                val rxState = newStatistics.rxState
                val bitrate = if (audioCodecState.isBitrateAvailable()) {
                    // Packets times packet duration in ms, divided by 1000, gives the received
                    // audio in seconds, so the bitrate is in bits per second. Example: 500 packets
                    // of 20 ms give 10 s, and 40000 bytes give 40000 * 8 / 10 = 32000 bps.
                    val allTimePackets = rxState.packets * audioCodecState.packetTimeMs / 1000
                    if (allTimePackets > 0) {
                        (rxState.bytes * 8.0) / allTimePackets
                    } else {
                        0.0
                    }
                } else {
                    0.0
                }
                val optimisedCallStatistics = UOptimisedCallStatistics(
                    rxState = UOptimisedCallStatistics.RtpState(
                        packetsLost = rxState.packetsLost.toInt(),
                        numberOfPackets = rxState.packets.toInt(),
                        jitter = rxState.jitterBuffer.jitter,
                    ),
                    txState = newStatistics.txState.run {
                        UOptimisedCallStatistics.RtpState(
                            packetsLost = packetsLost.toInt(),
                            numberOfPackets = packets.toInt(),
                            jitter = jitterBuffer.jitter,
                        )
                    },
                    rttMs = newStatistics.rttState.rttMs,
                    bitrate = bitrate,
                    creationTimeMs = newStatistics.creationTimeMs,
                )
                logStatistics(logger, optimisedCallStatistics)
                val optimisedCallStatisticsList = listOf(
                    optimisedCallStatistics,
                )

                optimisedCallStatisticsStorage.put(id, optimisedCallStatisticsList)

                callMosStatisticsStorage.put(
                    id,
                    value = calculateMos(
                        statistics = newStatistics,
                        optimisedCallStatisticsList = optimisedCallStatisticsList,
                    ),
                    force = false,
                )
            } else {
                val now = timeFactory.currentTimeMs()
                val rxState = newStatistics.rxState
                val oldRxState = oldCallStatistics.rxState
                // Lost counts are differences clamped at 0, and packet counts are plain
                // differences. Jitter and RTT are current values, not deltas.
                val optimisedCallStatistics = UOptimisedCallStatistics(
                    rxState = UOptimisedCallStatistics.RtpState(
                        packetsLost = max(0, rxState.packetsLost.toInt() - oldRxState.packetsLost.toInt()),
                        numberOfPackets = rxState.packets.toInt() - oldRxState.packets.toInt(),
                        jitter = rxState.jitterBuffer.jitter,
                    ),
                    txState = newStatistics.txState.run {
                        val oldTxState = oldCallStatistics.txState
                        UOptimisedCallStatistics.RtpState(
                            packetsLost = max(0, packetsLost.toInt() - oldTxState.packetsLost.toInt()),
                            numberOfPackets = packets.toInt() - oldTxState.packets.toInt(),
                            jitter = jitterBuffer.jitter,
                        )
                    },
                    rttMs = newStatistics.rttState.rttMs,
                    bitrate = run {
                        val audioCodecState = newStatistics.audioCodecState
                        if (audioCodecState.isBitrateAvailable()) {
                            // A byte counter that went down counts in full as this interval's
                            // bytes: old 90000 and new 12000 give 12000, not a negative value.
                            val deltaBytes =
                                if (oldRxState.bytes <= rxState.bytes) {
                                    rxState.bytes - oldRxState.bytes
                                } else {
                                    rxState.bytes
                                }
                            // Packets use the same fallback before being converted to seconds as
                            // in the first-snapshot formula.
                            val allTimePackets =
                                if (oldRxState.packets <= rxState.packets) {
                                    rxState.packets - oldRxState.packets
                                } else {
                                    rxState.packets
                                } * audioCodecState.packetTimeMs / 1000

                            if (allTimePackets > 0) {
                                (deltaBytes * 8.0) / allTimePackets
                            } else {
                                0.0
                            }
                        } else {
                            0.0
                        }
                    },
                    creationTimeMs = newStatistics.creationTimeMs,
                )
                logStatistics(logger, optimisedCallStatistics)

                // This is read before the put below, so it holds only earlier snapshots. They are
                // newest first because each run puts the new snapshot in front, and the new one is
                // never filtered.
                val optimisedCallStatisticsStoredList = optimisedCallStatisticsStorage.get(id)
                val optimisedCallStatisticsNotExpiredList =
                    optimisedCallStatisticsStoredList
                        .filter {
                            // Example: with 10000 ms and now at 50000, an entry created at 41000
                            // stays and one created at 40000 is dropped.
                            val period = now - it.creationTimeMs
                            period < jitterPeriodMs
                        }

                val optimisedCallStatisticsList = buildList {
                    add(optimisedCallStatistics)
                    addAll(optimisedCallStatisticsNotExpiredList)
                }
                optimisedCallStatisticsStorage.put(id, optimisedCallStatisticsList)

                val previousOptimisedCallStatistics = optimisedCallStatisticsStoredList.firstOrNull()
                // The head of the unfiltered stored list is the previous run's snapshot. force is
                // true when there is none, or when the gap exceeds delayBeforeFirstMosMs: with
                // 3000 and the previous at 20000, a new one at 24000 gives true and one at 22000
                // gives false.
                val force = previousOptimisedCallStatistics == null ||
                    newStatistics.creationTimeMs - previousOptimisedCallStatistics.creationTimeMs > config.delayBeforeFirstMosMs

                callMosStatisticsStorage.put(
                    id,
                    value = calculateMos(
                        statistics = newStatistics,
                        optimisedCallStatisticsList = optimisedCallStatisticsList,
                    ),
                    force = force,
                )
            }

            // Cache the newest statistics snapshot.
            callStatisticsStorage.put(id, newStatistics)
        }

        // This runs for both network branches, so during an outage the forced 0.0 MOS is what gets
        // logged and notified.
        val lastNotificationTimeMs = lastNotificationTimes[id]
        val delta = if (lastNotificationTimeMs != null) {
            val now = timeFactory.currentTimeMs()
            // This is the distance, in either direction, from notificationPeriodMs. Example: with
            // period 5000, tolerance 200 and last at 10000, now 15150 gives 150 and passes, while
            // now 14700 gives 300 and fails. A missing entry yields -1, which passes for any
            // tolerance of -1 or more.
            val diff = now - lastNotificationTimeMs - config.notificationPeriodMs
            abs(diff)
        } else {
            -1L
        }
        if (delta <= config.notificationCalculationErrorMs) {
            val processedStatistics = callMosStatisticsStorage.get(id)
            // Fraction lost is 100 times lost over packets, truncated by toInt. Opus counters are
            // appended only when codecName is "opus".
            logger.d(
                ULogType.SdkFeature.Statistics,
                """Call id = $id statistics:

        mos: ${processedStatistics.mos} sendRttMS ${newStatistics.rttState.rttMs}
        recvBytes: ${newStatistics.rxState.bytes} sentBytes: ${newStatistics.txState.bytes}
        recvPackets: ${newStatistics.rxState.packets} sendPackets: ${newStatistics.txState.packets}
        recvPacketsLost: ${newStatistics.rxState.packetsLost} sendPacketsLost: ${newStatistics.txState.packetsLost}
        recvJitterMS: ${newStatistics.rxState.jitterBuffer.jitter} sendJitterMS: ${newStatistics.txState.jitterBuffer.jitter}
        recvFractionLost: ${(100f * newStatistics.rxState.packetsLost / newStatistics.rxState.packets).toInt()} sendFractionLost: ${(100f * newStatistics.txState.packetsLost / newStatistics.txState.packets).toInt()}
        recvCodecType: ${newStatistics.audioCodecState.rxPtCode} sendCodecType: ${newStatistics.audioCodecState.txPtCode}
        recvAudioLevel: ${newStatistics.mediaState.audioLevel} sendAudioLevel: ${newStatistics.mediaState.audioLevel}
        nackCount: ${newStatistics.txState.nackCount} usefulNackCount: ${newStatistics.txState.usefulNackCount}
        
        codecName: ${newStatistics.audioCodecState.codecName}
        packetTimeMS: ${newStatistics.audioCodecState.packetTimeMs}
        ${
                    if (newStatistics.audioCodecState.codecName == "opus") {
                        newStatistics.opusStatistics.run {
                            """
         
         Opus stats:
            allPackets: $allPackets,
            fecPackets: $fecPackets,
            audioPackets: $audioPackets,
            fecTriedToRecoverPackets: $fecTriedToRecoverPackets,
            copyRecoveredPackets: $copyRecoveredPackets,
            plcRecoveredPackets: $plcRecoveredPackets,
            fecRecoveredPackets: $fecRecoveredPackets 
        """
                        }
                    } else {
                        ""
                    }
                }
    """
            )

            // The -1 case only logs and starts the timer, so a call's first notification comes
            // only on a later check, about one period on.
            if (delta != -1L) {
                mosNotifier.notifyMos(id, newStatistics, processedStatistics)
            }
            lastNotificationTimes[id] = timeFactory.currentTimeMs()
        }
    }
}
