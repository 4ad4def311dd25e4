package com.daldevo.usip.sdk.domain.events

/**
 * Handles one kind of SIP stack event; the event data is the pjsua2 parameter (or its SDK wrapper).
 */
interface EventHandler {
    fun handleEvent(eventData: Any)

    fun clear()
}
