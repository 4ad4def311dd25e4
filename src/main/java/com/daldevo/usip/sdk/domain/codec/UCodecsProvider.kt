package com.daldevo.usip.sdk.domain.codec

import com.daldevo.usip.sdk.domain.model.UCodecGroupType
import com.daldevo.usip.sdk.domain.model.UCodecType

/**
 * The codecs the SDK knows, by group.
 */
class UCodecsProvider {
    fun all(): List<UCodecType> = UCodecType.values().toList()

    fun byGroup(group: UCodecGroupType): List<UCodecType> = all().filter { it.group == group }
}
