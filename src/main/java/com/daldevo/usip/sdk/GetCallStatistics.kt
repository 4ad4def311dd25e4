/*
 * Returns a call's statistics from the repository, null when it has none.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.statistics.UCallStatistics

internal fun USipSdk.getCallStatistics(id: Int): UCallStatistics? {
    return callStatisticsRepository.getStatistics(id)
}
