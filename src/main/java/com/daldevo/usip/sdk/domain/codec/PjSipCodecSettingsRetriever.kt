/*
 * Lists the endpoint's codecs as SDK types or as raw ids. It enumerates them again on each call
 * and gives CodecInfoVector2::delete to useSwig as the release step.
 */
package com.daldevo.usip.sdk.domain.codec

import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.utils.extensions.useSwig
import org.pjsip.pjsua2.CodecInfoVector2

/**
 * Reads the codec settings of the library.
 */
class PjSipCodecSettingsRetriever(
    private val endpoint: UEndpoint,
    private val codecMapper: UCodecMapper
) {
    /** The enabled codecs, highest priority first. */
    fun enabledCodecs(): List<UCodecType> =
        endpoint.codecEnum2().useSwig(CodecInfoVector2::delete) {
            // Priority 0 means disabled, so those codecs are dropped. For example, priorities 128,
            // 0 and 200 give the 200 codec, then the 128 one, leaving out ids the mapper does not
            // know.
            filter { it.priority > 0 }.sortedByDescending { it.priority }.mapNotNull { codecMapper.fromCodecId(it.codecId) }
        }

    fun codecIds(): List<String> = endpoint.codecEnum2().useSwig(CodecInfoVector2::delete) { map { it.codecId } }
}
