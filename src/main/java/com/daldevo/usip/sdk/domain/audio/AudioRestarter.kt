/*
 * Queues each network-connected event and runs one coroutine job that, for each queued event,
 * reconnects capture and playback for the calls that have media and are not on hold. start()
 * registers eventListener with the network handler. The listener adds the IP version to pending
 * and then, under the restarter's lock, launches restart() on the given dispatcher if no job is
 * active. The job drains the queue and clears job only after it finds the queue empty under that
 * same lock. An event that arrives during a drain is therefore handled by the same job or by a new
 * one.
 */
package com.daldevo.usip.sdk.domain.audio

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.domain.manager.EndpointManager
import com.daldevo.usip.sdk.utils.MethodRunner
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.InternetConnectionListener
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * After the network comes back during calls, the audio of the active calls is connected to the
 * audio device again (the device may have been dropped while offline).
 */
internal class AudioRestarter(
    private val methodRunner: MethodRunner,
    dispatcher: CoroutineDispatcher,
    private val callRepository: CallRepository,
    private val endpointManager: EndpointManager,
    networkConnectionHandler: NetworkConnectionHandler,
    private val logger: SipLogger
) {
    /**
     * SupervisorJob keeps one failed restart job from cancelling the scope, so later network
     * events can still launch jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /** Network events the restarter listens to. */
    val eventSource = EventSource(networkConnectionHandler)

    /** Network changes waiting for the restart job. */
    val pending = ConcurrentLinkedQueue<SupportedIPVersion>()

    @Volatile
    var job: Job? = null

    /**
     * Inside this object, this is the listener, so the lock is taken on the labelled restarter;
     * that is the same lock restart() takes.
     */
    val eventListener = object : InternetConnectionListener {
        override fun onInternetConnected(version: SupportedIPVersion) {
            pending.add(version)
            synchronized(this@AudioRestarter) {
                // The version is queued before this check, so a running job's empty-check sees it,
                // and a second job starts only when none is active.
                if (job?.isActive != true) job = scope.launch { restart() }
            }
        }

        override fun onInternetDisconnected() = Unit
    }

    private suspend fun restart() {
        while (true) {
            drain()
            synchronized(this) {
                if (pending.isEmpty()) {
                    job = null
                    return
                }
            }
        }
    }

    private suspend fun drain() {
        // Each queued event triggers one full pass over the calls; the polled IP version itself is
        // not used.
        while (pending.poll() != null) {
            methodRunner {
                // Before the endpoint is initialized the pass does nothing, and the event it was
                // polled for is already gone from the queue.
                if (!endpointManager.isInitialized) return@methodRunner
                val adm = endpointManager.getAudioDevManager()
                callRepository.getAllActiveCalls().filter { it.hasMedia() && !it.isOnHold() }.forEach { call ->
                    val media = call.getAudioMedia(-1)
                    // Capture is connected only to unmuted calls, so a mute stays in effect;
                    // playback is reconnected for every call that passes the filter.
                    if (!call.isMuted()) adm.captureDevMedia.startTransmit(media)
                    media.startTransmit(adm.playbackDevMedia)
                    logger.d(ULogType.SdkFeature.AudioSettings, "Audio of call ${call.id} reconnected")
                }
            }
        }
    }

    class EventSource(private val handler: NetworkConnectionHandler) {
        fun addListener(listener: InternetConnectionListener) = handler.addInternetConnectionListener(listener)
        fun removeListener(listener: InternetConnectionListener) = handler.removeInternetConnectionListener(listener)
    }

    companion object {
        fun start(restarter: AudioRestarter) {
            restarter.eventSource.addListener(restarter.eventListener)
        }
    }
}
