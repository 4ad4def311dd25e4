/*
 * Audio media state per call id; the getter returns null for an id that has none.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.audio.AudioMediaState

interface MediaStorage {
    fun setAudioMediaState(state: AudioMediaState)
    fun getAudioMediaState(callId: Int): AudioMediaState?
    fun remove(callId: Int)
}
