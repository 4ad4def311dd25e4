package net.evvotec.sip.domain.repository.sip

import com.daldevo.usip.sdk.domain.model.UCodecType

/**
 * The audio codecs the app offers, in order of preference.
 */
interface SipCodecRepository {
    fun getSupportedCodecs(): List<UCodecType>
}
