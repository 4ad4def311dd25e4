/*
 * In-memory audio settings: five mutable values behind synchronized getters and setters, plus
 * fixed answers for quality, levels, interruption, hold, focus, hardware strategy name and device
 * fallback. VAD and CNG are read from the current codec config, so setCodecConfig changes them
 * too. AEC counts as enabled once a config is set, and until then getAecConfig supplies
 * DEFAULT_AEC_CONFIG. reset puts every mutable value back to its initial value.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.audio.AudioConfigType
import com.daldevo.usip.sdk.domain.audio.UAecConfig
import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.model.UAudioCodecConfig
import com.daldevo.usip.sdk.domain.transport.SrtpPolicyType
import javax.inject.Singleton

@Singleton
class UAudioConfigStorage : AudioConfigStorage {
    /**
     * reset must assign the same values as these initializers, or a reset store would differ from
     * a freshly built one.
     */
    private var configType = AudioConfigType.NONE
    private var codecConfig = DEFAULT_CODEC_CONFIG
    private var aecConfig: UAecConfig? = null
    private var qosType = UQosType.VOICE
    private var srtpPolicyType = SrtpPolicyType.DISABLED

    @Synchronized override fun getConfigType(): AudioConfigType = configType
    @Synchronized override fun setAudioConfigType(type: AudioConfigType) { configType = type }
    @Synchronized override fun getCodecConfig(): UAudioCodecConfig = codecConfig
    @Synchronized override fun setCodecConfig(config: UAudioCodecConfig) { codecConfig = config }
    /**
     * The constant getters take no lock because they read no mutable state.
     */
    override fun getQuality(): Long = DEFAULT_QUALITY
    @Synchronized override fun isVadEnabled(): Boolean = codecConfig.isVadEnable
    @Synchronized override fun isAecEnabled(): Boolean = aecConfig != null
    /**
     * Never null: an unset AEC gives the default config while isAecEnabled stays false.
     */
    @Synchronized override fun getAecConfig(): UAecConfig = aecConfig ?: DEFAULT_AEC_CONFIG
    @Synchronized override fun setAecConfig(config: UAecConfig) { aecConfig = config }
    @Synchronized override fun getCng(): Boolean = codecConfig.isCngEnable
    override fun getCaptureLevel(): Float = 1f
    override fun getPlaybackLevel(): Float = 1f
    @Synchronized override fun getQosType(): UQosType = qosType
    @Synchronized override fun setQosType(type: UQosType) { qosType = type }
    @Synchronized override fun getSrtpPolicyType(): SrtpPolicyType = srtpPolicyType
    /**
     * Reads the same field as getSrtpPolicyType.
     */
    @Synchronized override fun getSrtpPolicy(): SrtpPolicyType = srtpPolicyType
    @Synchronized override fun setSrtpPolicyType(type: SrtpPolicyType) { srtpPolicyType = type }
    override fun getAudioInterruptionEnabled(): Boolean = true
    override fun getDefaultCallHoldEnabled(): Boolean = true
    override fun getFocusOnAccept(): Boolean = true
    override fun getAudioHardwareStrategyName(): String = "default"
    override fun getDeviceFallbackEnabled(): Boolean = true

    @Synchronized
    override fun reset() {
        configType = AudioConfigType.NONE
        codecConfig = DEFAULT_CODEC_CONFIG
        aecConfig = null
        qosType = UQosType.VOICE
        srtpPolicyType = SrtpPolicyType.DISABLED
    }

    companion object {
        /** pjsua's default media quality. */
        private const val DEFAULT_QUALITY = 8L
        /**
         * VAD and CNG are off here, so isVadEnabled and getCng start out false.
         */
        private val DEFAULT_CODEC_CONFIG = UAudioCodecConfig(
            isVadEnable = false,
            isCngEnable = false,
            isPlcEnable = true,
            isPenhEnable = false,
        )
        private val DEFAULT_AEC_CONFIG = UAecConfig(
            com.daldevo.usip.sdk.domain.audio.UAecType.DEFAULT,
            com.daldevo.usip.sdk.domain.audio.UAecAggressiveness.DEFAULT,
            false, false, false, false, 200L
        )
    }
}
