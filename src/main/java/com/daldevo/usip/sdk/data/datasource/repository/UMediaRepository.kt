/*
 * Builds an audio media snapshot of a call, made of its id, hold flag and mute flag, and stores it
 * in MediaStorage.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.MediaStorage
import com.daldevo.usip.sdk.domain.audio.AudioMediaState
import com.daldevo.usip.sdk.domain.model.UCall
import org.pjsip.pjsua2.AudDevManager

internal class UMediaRepository(
    private val mediaStorage: MediaStorage
) : MediaRepository {
    /**
     * Each call replaces the stored state with a fresh snapshot taken from the given call.
     */
    override fun updateMediaState(call: UCall, audDevManager: AudDevManager) {
        val audioMediaState = AudioMediaState(
            callId = call.id,
            callHold = call.isOnHold(),
            muteCall = call.isMuted()
        )
        
        mediaStorage.setAudioMediaState(audioMediaState)
    }
}
