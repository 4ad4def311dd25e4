package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * [type] 0: sets a ring order on [FmFmSettings], 1: replaces its ring settings,
 * otherwise: sets a new PIN on the draft voicemail settings of a [VoicemailSettingsRepository].
 */
class SettingsUpdateAction(val type: Int, val target: Any, val value: Any) : Action {
    /**
     * Each cast assumes the target and value classes that match type, so a mismatched pair throws
     * ClassCastException only when run.
     */
    override fun run() {
        when (type) {
            0 -> {
                val settings = target as FmFmSettings
                val ringOrder = value as FmFmRingSettings.RingOrder
                // Changes the existing ring settings object, whereas type 1 swaps in a new one.
                settings.ringSettings.ringOrder = ringOrder
            }

            1 -> {
                val settings = target as FmFmSettings
                settings.ringSettings = value as FmFmRingSettings
            }

            else -> {
                val repository = target as VoicemailSettingsRepository
                repository.draftSettings.pin = value as String
            }
        }
    }
}
