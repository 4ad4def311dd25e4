package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.statistics.UCallStatistics
import com.daldevo.usip.sdk.domain.statistics.UOptimisedCallStatistics
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * bitrate is in bits per second, so dividing by 1000 gives the kbps printed.
 */
internal fun logStatistics(logger: SipLogger, statistics: UOptimisedCallStatistics) {
    logger.e(
        ULogType.SdkFeature.Statistics,
        "creationTimeMs %1s, bitrate (kbps) %2\$.2f".format(statistics.creationTimeMs, statistics.bitrate / 1000),
    )
}

/**
 * Returns true when the byte counters of [statistics] are greater than those of
 * [currentStatistics], i.e. the counters have been reset.
 */
internal fun isIndicateReset(currentStatistics: UCallStatistics, statistics: UCallStatistics): Boolean {
    // A current snapshot with no received bytes never counts as a reset.
    if (currentStatistics.rxState.bytes <= 0) {
        return false
    }
    // Either direction rising is enough; the receive check runs first.
    if (statistics.rxState.bytes > currentStatistics.rxState.bytes) {
        return true
    }

    if (statistics.txState.bytes > currentStatistics.txState.bytes) {
        return true
    }

    return false
}
