package net.evvotec.sip.ui.viewmodel.callstatistics.state

import net.evvotec.sip.service.CallStatistics

/**
 * What the call statistics dialog shows.
 */
sealed class CallStatisticsState {
    class Content(val statistics: CallStatistics) : CallStatisticsState()

    /** The statistics stream has ended. */
    object Terminal : CallStatisticsState()
}
