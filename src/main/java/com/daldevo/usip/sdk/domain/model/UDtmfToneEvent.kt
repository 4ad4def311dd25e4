package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.dtmf.DtmfEvent

/**
 * Represents a single DTMF event.
 *
 * @param event The DTMF event type.
 * @param duration Event's duration in millis.
 * @param needToPlay Whether event requires to be played.
 */
data class UDtmfToneEvent(
    val event: DtmfEvent,
    val duration: Int,
    val needToPlay: Boolean,
)
