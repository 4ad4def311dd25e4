/*
 * Returns a fixed list of five codec types, in this order, as the supported codecs; each call
 * returns the same list instance.
 */
package net.evvotec.sip.data.repository.sip

import com.daldevo.usip.sdk.domain.model.UCodecType
import net.evvotec.sip.domain.repository.sip.SipCodecRepository

class DefaultSipCodecRepository : SipCodecRepository {

    private val supportedCodecs = listOf(
        UCodecType.OPUS_R_48,
        UCodecType.G722_R_16,
        UCodecType.PCMU_R_8,
        UCodecType.G729_R_8,
        UCodecType.PCMA_R_8
    )

    override fun getSupportedCodecs() = supportedCodecs
}
