package net.evvotec.sip.domain.model.sip

import com.daldevo.usip.sdk.domain.exception.USipException
import javax.inject.Inject

/**
 * The registration error code reported for an SDK failure: the SIP status the stack gives in its
 * message ("... status=403 ..." or a 3-digit code), else 0.
 */
class SipErrorCodesMapper @Inject constructor() {
    fun toRegisterError(ex: USipException): Int {
        val text = listOfNotNull(ex.message, ex.cause?.message).joinToString(" ")
        return Regex("\\b([1-6]\\d\\d)\\b").find(text)?.groupValues?.get(1)?.toInt() ?: 0
    }
}
