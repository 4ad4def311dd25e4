/*
 * Turns the server's voicemail settings into the domain model, with an empty PIN for a missing one
 * and an empty array for missing notification addresses.
 */
package net.evvotec.sip.data.model.voicemail.mapper

import net.evvotec.sip.data.model.voicemail.FullVoicemailSettings
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings

/**
 * Holds no state, so one instance can map any number of settings.
 */
class VoicemailSettingsDataMapper {

    /** A PIN the server already holds counts as confirmed. */
    fun map(settings: FullVoicemailSettings): VoicemailSettings = VoicemailSettings(
        settings.pin.orEmpty(),
        settings.isForwardingEnabled,
        settings.isNotificationEnabled,
        settings.isTranscriptionEnabled,
        settings.isCustomGreeting,
        settings.notificationAddresses ?: emptyArray(),
        !settings.pin.isNullOrEmpty()
    )
}
