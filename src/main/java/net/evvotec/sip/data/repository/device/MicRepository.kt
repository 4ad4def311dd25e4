/*
 * Shares one microphone level source among all subscribers of observeMicrophone; the first
 * subscription creates and starts it, and it is stopped when the listener count falls back to
 * zero. Every raw level the source reports goes to a publish subject, which the flowable rescales
 * to 0..100. Each level also feeds a counter-based classifier that publishes COMPLETE_SILENCE,
 * LIGHT_NOISE or VALUABLE_SOUND to a behavior subject.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.device.mic.IMicLevelSource
import net.evvotec.sip.data.datasource.device.mic.IMicLevelSourceFactory
import net.evvotec.sip.data.datasource.device.mic.MicLevelSource
import net.evvotec.sip.domain.model.mic.SoundType
import net.evvotec.sip.domain.repository.device.IMicRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class MicRepository(private val micLevelSourceFactory: IMicLevelSourceFactory) : IMicRepository {

    private val logger by lazyLogger(this, AppSoftwareLevel.Repository, AppFeature.Mic)
    /**
     * Only the 0 to 1 and 1 to 0 transitions of this count start or stop the level source.
     */
    private val listenersCount = AtomicInteger(0)
    private val levelSubject = PublishSubject.create<Int>()
    /**
     * Keeps the latest classification, which startMicListener re-publishes each time listening
     * starts.
     */
    private val soundTypeSubject = BehaviorSubject.create<SoundType>()

    private var micLevelSource: IMicLevelSource? = null

    /**
     * These counters and soundType are not reset by stopMicListener, so a restarted source
     * continues from the previous state.
     */
    private var silenceCount = 0
    private var lightNoiseCount = 0
    private var valuableSoundCount = 0
    private var soundType = SoundType.LIGHT_NOISE

    /**
     * LATEST keeps only the newest level when a subscriber falls behind.
     */
    override fun observeMicrophone(): Flowable<Int> =
        levelSubject.toFlowable(BackpressureStrategy.LATEST)
            .map {
                // Maps audio levels (0..32767, signed 16 bit) to the range 0..100
                // in three integer segments: below 100, 100 until 8000 and from 8000 on.
                val inputFrom: Int
                val inputTo: Int
                val outputFrom: Int
                val outputTo: Int
                when {
                    it < 100 -> { inputFrom = 0; inputTo = 100; outputFrom = 0; outputTo = 10 }
                    // Example: 4000 gives (11-90)*(4000-101)/(101-8000)+11 = -308021/-7899+11 =
                    // 38+11 = 49; 50 gives 5, 8000 gives 91 and 32767 gives 100.
                    it in 100 until 8000 -> { inputFrom = 101; inputTo = 8000; outputFrom = 11; outputTo = 90 }
                    else -> { inputFrom = 8001; inputTo = 32767; outputFrom = 91; outputTo = 100 }
                }
                (outputFrom - outputTo) * (it - inputFrom) / (inputFrom - inputTo) + outputFrom
            }
            .doOnSubscribe { startMicListener() }
            .doOnTerminate { stopMicListener() }
            .doOnCancel { stopMicListener() }

    private fun startMicListener() {
        if (listenersCount.getAndIncrement() == 0) {
            logger.info("Starting mic listening")
            soundTypeSubject.onNext(soundType)
            // The callback forwards each raw, unscaled level to levelSubject before classifying
            // it.
            val source: MicLevelSource = micLevelSourceFactory.create {
                levelSubject.onNext(it)

                // 2 s is 2000 ms, and dividing by 250 ms gives 8 readings; leaving VALUABLE_SOUND
                // for LIGHT_NOISE needs twice that, 16.
                val iterationsNumber = TimeUnit.SECONDS.toMillis(Duration).div(AudioPollingInterval)
                val defaultThreshold = iterationsNumber
                val complexLevelThreshold = iterationsNumber * 2

                when {
                    // The ninth zero with no light-noise or valuable reading in between switches
                    // to COMPLETE_SILENCE once and clears the other two counters.
                    it == 0 -> {
                        silenceCount++
                        if (silenceCount > defaultThreshold && soundType != SoundType.COMPLETE_SILENCE) {
                            soundType = SoundType.COMPLETE_SILENCE
                            lightNoiseCount = 0
                            valuableSoundCount = 0
                            soundTypeSubject.onNext(soundType)
                        }
                    }
                    // Readings below 100, including negatives, leave silence at once, but they
                    // leave VALUABLE_SOUND only after more than 16 light-noise readings since that
                    // counter was last cleared.
                    it < 100 -> {
                        silenceCount = 0
                        lightNoiseCount++
                        if (soundType == SoundType.COMPLETE_SILENCE) {
                            soundType = SoundType.LIGHT_NOISE
                            soundTypeSubject.onNext(soundType)
                        } else if (lightNoiseCount > complexLevelThreshold && soundType == SoundType.VALUABLE_SOUND) {
                            soundType = SoundType.LIGHT_NOISE
                            valuableSoundCount = 0
                            soundTypeSubject.onNext(soundType)
                        }
                    }
                    // Readings above 100 leave silence at once and leave LIGHT_NOISE after more
                    // than 8; a reading of exactly 100 matches no branch and changes nothing.
                    it > 100 -> {
                        silenceCount = 0
                        valuableSoundCount++
                        if (soundType == SoundType.COMPLETE_SILENCE) {
                            soundType = SoundType.VALUABLE_SOUND
                            soundTypeSubject.onNext(soundType)
                        } else if (valuableSoundCount > defaultThreshold && soundType != SoundType.VALUABLE_SOUND) {
                            soundType = SoundType.VALUABLE_SOUND
                            lightNoiseCount = 0
                            soundTypeSubject.onNext(soundType)
                        }
                    }
                }
            }
            source.startListening()
            micLevelSource = source
        }
    }

    internal fun stopMicListener() {
        // Only the decrement that reaches zero stops the shared source; nulling it lets the next
        // first subscriber create a fresh one.
        if (listenersCount.decrementAndGet() == 0) {
            logger.info("Stopping mic listening")
            micLevelSource?.stopListening()
            micLevelSource = null
        }
    }

    companion object {
        /**
         * Polling interval in ms and window in seconds, used only to derive the classifier
         * thresholds.
         */
        private const val AudioPollingInterval = 250L
        private const val Duration = 2L
    }
}
