package net.evvotec.sip.domain.model.sip

import com.daldevo.usip.sdk.domain.model.UCodecType
import javax.inject.Inject

/**
 * The configuration's codec ids (RTP payload types; Opus by its usual dynamic type 111) as SDK
 * codecs, in the same order. Unknown ids are left out.
 */
class SipCodecMapper @Inject constructor() {
    fun map(codecIds: List<Int>): List<UCodecType> = codecIds.mapNotNull { id ->
        when (id) {
            0 -> UCodecType.PCMU_R_8
            8 -> UCodecType.PCMA_R_8
            9 -> UCodecType.G722_R_16
            18 -> UCodecType.G729_R_8
            111 -> UCodecType.OPUS_R_48
            else -> null
        }
    }.distinct()
}
