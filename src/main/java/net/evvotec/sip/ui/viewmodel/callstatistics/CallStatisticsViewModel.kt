package net.evvotec.sip.ui.viewmodel.callstatistics

/**
 * The view model behind the call statistics dialogs.
 */
interface CallStatisticsViewModel
