package net.evvotec.sip.domain.model.mic

/** What the microphone picks up: nothing at all, faint noise, or sound worth sending. */
enum class SoundType {
    COMPLETE_SILENCE,
    LIGHT_NOISE,
    VALUABLE_SOUND
}
