/*
 * Turns a DTMF code or key string into a DtmfEvent, throwing IllegalArgumentException when no
 * event matches.
 */
package com.daldevo.usip.sdk.domain.dtmf

class UDtmfCodeToEventConverter {
    fun convert(code: Int): DtmfEvent =
        DtmfEvent.fromCode(code) ?: throw IllegalArgumentException("Unknown DTMF code $code")

    /**
     * Only the first character is read, so "12" gives DIGIT_1; an empty string throws.
     */
    fun convert(digit: String): DtmfEvent =
        digit.firstOrNull()?.let(DtmfEvent::fromSymbol) ?: throw IllegalArgumentException("Unknown DTMF digit $digit")
}
