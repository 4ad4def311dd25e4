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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher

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
    val lastNotificationTimes = ConcurrentHashMap<Int, Long>()
    @Volatile
    private var config: UCallStatisticsConfig? = null

    init {
        networkConnectionHandler.addInternetConnectionListener(NetworkConnectionListener(this))
    }

    override fun getStatistics(callId: Int): UCallStatistics? = callStatisticsStorage.get(callId)

    override fun getMosStatistics(callId: Int): UCallMosStatistics? = callMosStatisticsStorage.get(callId)

    /** MOS as a whole number times 100 (4.25 gives 425), null without statistics. */
    override fun getMosValue(callId: Int): Int? =
        callMosStatisticsStorage.get(callId).takeIf { it.has }?.let { (it.mos * 100).toInt() }

    override fun clearStatistics() {
        callStatisticsStorage.clear()
        callMosStatisticsStorage.clear()
        optimisedCallStatisticsStorage.clear()
        lastNotificationTimes.clear()
        networkChangeCountStorage.reset()
    }

    override fun resetStatistics(callId: Int) {
        callStatisticsStorage.remove(callId)
        callMosStatisticsStorage.remove(callId)
        optimisedCallStatisticsStorage.remove(callId)
        lastNotificationTimes.remove(callId)
    }

    override fun configure(config: UCallStatisticsConfig) {
        this.config = config
        logger.d(ULogType.SdkFeature.Statistics, "Statistics configured: $config")
    }

}
