/*
 * Cross-connects the audio media of the conference's calls so that each active call with media
 * transmits to every other one. start only raises a flag, and links are made by update, which
 * addCall and removeCall run. stop cuts all links and empties the map. The fields are plain and
 * unsynchronized.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import javax.inject.Singleton

@Singleton
class UAudioConferenceStorage(private val logger: SipLogger) : AudioConferenceStorage {
    private var started = false
    private val calls = LinkedHashMap<Int, UCall>()

    override fun start() {
        started = true
    }

    override fun stop() {
        connectAll(false)
        calls.clear()
        started = false
    }

    override fun isStarted(): Boolean = started

    override fun addCall(call: UCall) {
        calls[call.id] = call
        update()
    }

    override fun removeCall(callId: Int) {
        // For an unknown id, nothing is disconnected or logged.
        val removed = calls[callId] ?: return
        // All links are cut while the leaving call is still in the map, and update then reconnects
        // the rest if the conference is started.
        connectAll(false)
        calls.remove(callId)
        logger.d(ULogType.SdkFeature.AudioConferenceEvent, "Call ${removed.id} left the conference")
        update()
    }

    override fun containsCall(callId: Int): Boolean = calls.containsKey(callId)

    override fun update() {
        if (started) connectAll(true)
    }

    private fun connectAll(connect: Boolean) {
        val media = calls.values.filter { it.isActive && it.hasMedia() }.map { it.getAudioMedia(-1) }
        for (source in media) {
            for (sink in media) {
                // Skipping the same object or the same port keeps a port from sending to itself;
                // three media give six directed links.
                if (source === sink || source.portId == sink.portId) continue
                if (connect) source.startTransmit(sink) else source.stopTransmit(sink)
            }
        }
    }

    override fun destroy() = stop()
}
