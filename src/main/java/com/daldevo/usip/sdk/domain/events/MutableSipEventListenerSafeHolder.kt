/*
 * Event holder whose target SipEventListener can be set and cleared.
 */
package com.daldevo.usip.sdk.domain.events

interface MutableSipEventListenerSafeHolder : SipEventListenerSafeHolder {
    fun setListenerRef(listener: SipEventListener)

    fun clear()
}
