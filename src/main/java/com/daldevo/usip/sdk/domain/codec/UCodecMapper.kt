/*
 * Converts between SDK codec types and library codec id strings, using the codec list from
 * UCodecsProvider.
 */
package com.daldevo.usip.sdk.domain.codec

import com.daldevo.usip.sdk.domain.model.UCodecGroupType
import com.daldevo.usip.sdk.domain.model.UCodecType

class UCodecMapper(private val codecsProvider: UCodecsProvider) {
    fun toCodecId(type: UCodecType): String = type.codecId

    /**
     * The match ignores case, and an unknown id gives null.
     */
    fun fromCodecId(codecId: String): UCodecType? = codecsProvider.all().firstOrNull { it.codecId.equals(codecId, ignoreCase = true) }

    fun toCodecIds(group: UCodecGroupType): List<String> = codecsProvider.byGroup(group).map(::toCodecId)
}
