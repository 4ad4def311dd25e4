/*
 * Keeps the SDK's ordered list of codec types and writes it to the SIP endpoint as priorities.
 * Each list change ends in the private apply, which returns at once until initialize sets the
 * initialized flag; codecs added before then wait in the list, and initialize writes them in one
 * pass. Opus settings go straight to the endpoint and are read back from it, and applyCodecConfig
 * only keeps its config in a field and logs it.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.codec.PjSipCodecSettingsRetriever
import com.daldevo.usip.sdk.domain.codec.UCodecMapper
import com.daldevo.usip.sdk.domain.model.UAudioCodecConfig
import com.daldevo.usip.sdk.domain.model.UCodecGroupType
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import javax.inject.Singleton
import org.pjsip.pjsua2.CodecOpusConfig

/**
 * Codec order of the SDK: added codecs are enabled in the library in the order they were added
 * (first = highest priority); all others are disabled.
 */
@Singleton
class UCodecStorage(
    private val endpoint: UEndpoint,
    private val codecSettingsRetriever: PjSipCodecSettingsRetriever,
    private val codecMapper: UCodecMapper,
    private val logger: SipLogger
) : CodecStorage {
    /**
     * Codec types in priority order, first entry highest; the add methods keep it free of
     * duplicates.
     */
    private val codecs = mutableListOf<UCodecType>()
    private var initialized = false
    private var codecConfig: UAudioCodecConfig? = null

    @Synchronized
    override fun initialize() {
        initialized = true
        apply()
    }

    /** Codecs were chosen and the library offers at least one. */
    @Synchronized
    override fun isApplied(): Boolean = initialized && codecSettingsRetriever.enabledCodecs().isNotEmpty()

    @Synchronized
    override fun applyCodecConfig(config: UAudioCodecConfig) {
        codecConfig = config
        logger.d(ULogType.SdkFeature.AudioSettings, "Codec config: $config")
    }

    @Synchronized
    override fun setOpusConfig(config: UOpusCodecConfig) {
        // Before initialize the Opus settings are dropped, not kept for later the way codec
        // additions are.
        if (!initialized) return
        endpoint.setCodecOpusConfig(CodecOpusConfig().also {
            it.channel_cnt = config.channelCount.toLong()
            it.complexity = config.complexity.toLong()
            it.frm_ptime = config.packetTimeMs
            it.bit_rate = config.bitRate
            it.sample_rate = config.sampleRate
            it.packet_loss = config.packetLossPercents.toLong()
            it.cbr = config.useConstantBitRate
        })
    }

    /**
     * Reads the endpoint's current Opus settings on each call, narrowing the long fields to Int.
     */
    @Synchronized
    override fun getOpusConfig(): UOpusCodecConfig = endpoint.getCodecOpusConfig().let {
        UOpusCodecConfig(
            channelCount = it.channel_cnt.toInt(),
            complexity = it.complexity.toInt(),
            packetTimeMs = it.frm_ptime,
            bitRate = it.bit_rate,
            sampleRate = it.sample_rate,
            packetLossPercents = it.packet_loss.toInt(),
            useConstantBitRate = it.cbr,
        )
    }

    @Synchronized
    override fun addCodecType(type: UCodecType) = addCodecTypes(listOf(type))

    @Synchronized
    override fun addCodecTypes(types: List<UCodecType>) {
        // A type already in the list keeps its old place: adding [B, A] to [A] gives [A, B].
        types.forEach { if (it !in codecs) codecs.add(it) }
        apply()
    }

    /**
     * No lock here; addCodecGroups takes it.
     */
    override fun addCodecGroup(group: UCodecGroupType) = addCodecGroups(listOf(group))

    @Synchronized
    override fun addCodecGroups(groups: List<UCodecGroupType>) {
        // Each group adds its member types in the declaration order of UCodecType, skipping any
        // already present.
        groups.forEach { group -> UCodecType.values().filter { it.group == group }.forEach { if (it !in codecs) codecs.add(it) } }
        apply()
    }

    @Synchronized
    override fun setCodecGroups(groups: List<UCodecGroupType>) {
        // Replaces rather than extends: the list is emptied first, and the nested synchronized
        // call re-enters the same monitor.
        codecs.clear()
        addCodecGroups(groups)
    }

    @Synchronized
    override fun disableAllCodecs() {
        // With an empty list, apply sets every codec id to priority 0 once initialized.
        codecs.clear()
        apply()
    }

    private fun apply() {
        if (!initialized) return
        // Every codec is set to 0 first, so a codec removed from the list does not keep an old
        // priority.
        codecSettingsRetriever.codecIds().forEach { endpoint.codecSetPriority(it, 0) }
        // Priority falls by one per position: [A, B, C] becomes 255, 254, 253.
        codecs.forEachIndexed { index, type ->
            endpoint.codecSetPriority(codecMapper.toCodecId(type), (MAX_PRIORITY - index).toShort())
        }
        logger.d(ULogType.SdkFeature.AudioSettings, "Codecs set: $codecs")
    }

    companion object {
        private const val MAX_PRIORITY = 255
    }
}
