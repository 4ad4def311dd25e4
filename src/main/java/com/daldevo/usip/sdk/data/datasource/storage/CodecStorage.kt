/*
 * Interface only. Codec types and codec groups each have a one-item adder and a list adder, and
 * groups can also be set with setCodecGroups. The Opus settings have their own getter and setter.
 * initialize and applyCodecConfig return nothing, and isApplied is the only boolean query.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UAudioCodecConfig
import com.daldevo.usip.sdk.domain.model.UCodecGroupType
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig

/**
 * The codecs the library offers, in order, and their settings.
 */
interface CodecStorage {
    fun initialize()
    fun isApplied(): Boolean
    fun applyCodecConfig(config: UAudioCodecConfig)
    fun setOpusConfig(config: UOpusCodecConfig)
    fun getOpusConfig(): UOpusCodecConfig
    fun addCodecType(type: UCodecType)
    fun addCodecTypes(types: List<UCodecType>)
    fun addCodecGroup(group: UCodecGroupType)
    fun addCodecGroups(groups: List<UCodecGroupType>)
    fun setCodecGroups(groups: List<UCodecGroupType>)
    fun disableAllCodecs()
}
