/*
 * Keeps one Opus config in a volatile field, so a setConfig on one thread is visible to later
 * getConfig calls on others; reset restores DEFAULT.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import javax.inject.Singleton

interface OpusConfigStorage {
    fun getConfig(): UOpusCodecConfig
    fun setConfig(config: UOpusCodecConfig)
    fun reset()
}

@Singleton
class UOpusConfigStorage : OpusConfigStorage {
    @Volatile private var config = DEFAULT

    override fun getConfig(): UOpusCodecConfig = config
    override fun setConfig(config: UOpusCodecConfig) { this.config = config }
    override fun reset() { config = DEFAULT }

    /**
     * DEFAULT is a single shared object, and reset hands back that same object each time.
     */
    companion object {
        /** Opus defaults of pjmedia: mono, complexity 5, 20 ms, 16 kHz. */
        val DEFAULT = UOpusCodecConfig(
            channelCount = 1,
            complexity = 5,
            packetTimeMs = 20L,
            bitRate = 0L,
            sampleRate = 16000L,
            packetLossPercents = 0,
            useConstantBitRate = false,
        )
    }
}
