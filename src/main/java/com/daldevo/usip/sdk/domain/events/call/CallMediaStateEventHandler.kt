/*
 * Wires a call's audio to the endpoint's audio device manager after a media change. It then
 * records the new state through MediaRepository and CallConferenceRepository, and those two steps
 * run even when no audio was connected.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.data.datasource.repository.CallConferenceRepository
import com.daldevo.usip.sdk.data.datasource.repository.MediaRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.manager.EndpointManager
import com.daldevo.usip.sdk.domain.model.UCallMediaStateParam
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * When a call's audio becomes active it is connected to the audio device (unless muted or held),
 * its media state is stored and the conference it is in is rebuilt.
 */
internal class CallMediaStateEventHandler(
    private val endpointManager: EndpointManager,
    private val mediaRepository: MediaRepository,
    private val callConferenceRepository: CallConferenceRepository,
    private val logger: SipLogger
) : EventHandler {
    override fun handleEvent(eventData: Any) {
        // Any other payload type is a wiring error and throws instead of being ignored.
        val param = eventData as? UCallMediaStateParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        val call = param.call
        val adm = endpointManager.getAudioDevManager()
        if (call.hasMedia() && !call.isOnHold()) {
            val media = call.getAudioMedia(-1)
            // Muting only skips the microphone path. The far end is still played below, so a muted
            // call keeps hearing audio.
            if (!call.isMuted()) adm.captureDevMedia.startTransmit(media)
            media.startTransmit(adm.playbackDevMedia)
        }
        // Runs for held or media-less calls too, so the stored state also reflects a hold.
        mediaRepository.updateMediaState(call, adm)
        callConferenceRepository.updateConferenceWithCall(call.id)
        logger.d(ULogType.SdkFeature.Call, "Media state of call ${call.id} updated, hold=${call.isOnHold()}")
    }

    override fun clear() = Unit
}
