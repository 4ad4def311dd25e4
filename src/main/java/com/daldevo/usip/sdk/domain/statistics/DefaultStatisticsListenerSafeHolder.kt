/*
 * Holds one statistics listener through a weak reference and forwards each update to it on a
 * coroutine launched on the given dispatcher.
 */
package com.daldevo.usip.sdk.domain.statistics

import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

import java.lang.ref.WeakReference

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
class DefaultStatisticsListenerSafeHolder(
    dispatcher: CoroutineDispatcher,
    private val logger: SipLogger
) : MutableStatisticsListenerSafeHolder {
    /**
     * While it is set, the listener can still be garbage collected. Once it has been collected,
     * updates are dropped silently.
     */
    private var listenerRef: WeakReference<StatisticsListener>? = null
    /**
     * SupervisorJob stops one failing listener call from cancelling the scope, so later updates
     * still launch. The handler logs the failure.
     */
    private val scope = CoroutineScope(
        dispatcher + CoroutineName("listener") + CoroutineExceptionHandler { _, cause ->
            logger.error(
                ULogType.Sdk,
                "Client ${StatisticsListener::class.simpleName} error",
                cause
            )
        } +
                SupervisorJob()
    )

    override fun setListener(listener: StatisticsListener) {
        listenerRef = WeakReference(listener)
    }

    override fun clear() {
        listenerRef = null
    }

    override fun onUpdated(callId: Int, common: UCallStatistics, mos: UCallMosStatistics) {
        scope.launch {
            // The reference is read when the coroutine runs, so a set or clear made after
            // onUpdated but before then decides who receives the update.
            val listener = listenerRef?.get()
            listener?.onStatisticsUpdated(callId, common, mos)
        }
    }
}
