/*
 * Latest AudioMediaState per call, in a ConcurrentHashMap keyed by callId: a new state replaces
 * the old one, and unknown or removed ids read as null.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.audio.AudioMediaState
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton

@Singleton
class UMediaStorage : MediaStorage {
    private val states = ConcurrentHashMap<Int, AudioMediaState>()
    override fun setAudioMediaState(state: AudioMediaState) { states[state.callId] = state }
    override fun getAudioMediaState(callId: Int): AudioMediaState? = states[callId]
    override fun remove(callId: Int) { states.remove(callId) }
}
