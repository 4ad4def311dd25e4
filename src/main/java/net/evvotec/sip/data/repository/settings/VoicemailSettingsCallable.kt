package net.evvotec.sip.data.repository.settings

import java.util.concurrent.Callable

/**
 * [type] selects the value read from [repository]: 0 draft settings, 1 fetched e-mail addresses,
 * 2 fetched PIN, 3 draft PIN, 4 whether the draft differs from the fetched settings,
 * otherwise whether the draft PIN is confirmed.
 */
class VoicemailSettingsCallable(
    val repository: VoicemailSettingsRepository,
    val type: Int
) : Callable<Any> {

    /**
     * Returns Any, so callers must cast to the type that matches their type value.
     */
    override fun call(): Any {
        return when (type) {
            0 -> {
                // Reading the draft requires a prior fetch and throws before one.
                if (repository.fetchedSettings == null) {
                    throw IllegalStateException("Voicemail settings not obtained")
                }
                repository.draftSettings
            }

            1 -> repository.fetchedSettings?.notificationAddresses
                ?: throw IllegalStateException("Voicemail settings not obtained")

            2 -> repository.fetchedSettings?.pin
                ?: throw IllegalStateException("Voicemail settings not obtained")

            // Unlike the other draft reads, this has no fetch check.
            3 -> repository.draftSettings.pin

            // Never throws: with nothing fetched, null is compared to the draft and the result is
            // true.
            4 -> repository.fetchedSettings != repository.draftSettings

            else -> {
                if (repository.fetchedSettings == null) {
                    throw IllegalStateException("Voicemail settings not obtained")
                }
                repository.draftSettings.isPinConfirmed
            }
        }
    }

}
