/*
 * Pairs voicemail settings with three flags: changed, transcription enabled and notification
 * enabled.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import net.evvotec.sip.domain.model.voicemail.VoicemailSettings

data class VoiceMailFullSettings(
    val voicemailSettings: VoicemailSettings,
    val isChanged: Boolean,
    val isTranscriptionEnabled: Boolean,
    val isNotificationEnabled: Boolean
)
