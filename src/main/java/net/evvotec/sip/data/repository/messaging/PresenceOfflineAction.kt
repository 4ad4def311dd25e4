/*
 * Moves a PresenceRepository into an offline mode when this Rx action runs. On leaving ONLINE it
 * also publishes the default presence for the last JID, clears the cache and arms a five-minute
 * timer that empties the presence map. Every real change ends with onOfflineStateChanged.
 */
package net.evvotec.sip.data.repository.messaging

import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.minutes
import net.evvotec.sip.data.repository.messaging.PresenceRepository.Mode
import rx.Completable
import rx.functions.Action0
import rx.schedulers.Schedulers

class PresenceOfflineAction(
    private val presenceRepository: PresenceRepository,
    private val showCached: Boolean
) : Action0 {
    private val offlineTimeoutMillis = 5.minutes.inWholeMilliseconds

    override fun call() {
        val presenceRepository = presenceRepository
        val showCached = showCached
        val offlineTimeoutMillis = offlineTimeoutMillis
        val defaultPresence = PresenceRepository.defaultPresence
        val mode = presenceRepository.mode

        // This skips the run when already offline, except for the move from OFFLINE_SHOW_CACHED to
        // plain OFFLINE. For example, mode OFFLINE with showCached true gives true, while
        // OFFLINE_SHOW_CACHED with showCached false gives false.
        val isOfflineStateNotChanged =
            mode != Mode.ONLINE && (mode != Mode.OFFLINE_SHOW_CACHED || showCached)
        if (isOfflineStateNotChanged) {
            presenceRepository.logger.info("[Offline state of PresenceRepository not changed, skip]", null)
        } else {
            presenceRepository.mode = if (showCached) Mode.OFFLINE_SHOW_CACHED else Mode.OFFLINE

            // This tests the mode read before the write above, so only the ONLINE-to-offline
            // transition reaches this branch.
            if (mode == Mode.ONLINE) {
                presenceRepository.logger.info("[PresenceRepository is Offline now]", null)
                presenceRepository.lastJid?.let { jid ->
                    presenceRepository.updatePresence(jid, defaultPresence)
                }

                presenceRepository.offlineTimerSubscription = Completable
                    .timer(offlineTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .subscribe(
                        {
                            val repository = presenceRepository
                            // The mode is checked again when the timer fires, so the map is
                            // emptied only if the repository is still plain OFFLINE.
                            if (repository.mode == Mode.OFFLINE) {
                                repository.presenceMapRx.onNext(emptyMap())
                            }
                        },
                        RxAction1Adapter(
                            25,
                            StartOfflineTimerErrorHandler(
                                presenceRepository
                            )
                        )
                    )

                synchronized(
                    presenceRepository,
                    presenceRepository.cache::clear
                )
            }

            presenceRepository.onOfflineStateChanged(showCached)
        }
    }
}
