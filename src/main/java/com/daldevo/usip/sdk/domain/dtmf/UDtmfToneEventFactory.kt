/*
 * Builds UDtmfToneEvent values from a DTMF code or key string and keeps duration and needToPlay as
 * given. Unknown input makes the converter throw IllegalArgumentException.
 */
package com.daldevo.usip.sdk.domain.dtmf

import com.daldevo.usip.sdk.domain.model.UDtmfToneEvent

class UDtmfToneEventFactory(private val converter: UDtmfCodeToEventConverter) {
    fun create(code: Int, duration: Int, needToPlay: Boolean): UDtmfToneEvent =
        UDtmfToneEvent(converter.convert(code), duration, needToPlay)

    fun create(digit: String, duration: Int, needToPlay: Boolean): UDtmfToneEvent =
        UDtmfToneEvent(converter.convert(digit), duration, needToPlay)
}
