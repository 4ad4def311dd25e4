package com.daldevo.usip.sdk.domain.events

/**
 * Hands each SIP event to the application's listener, off the SIP stack's threads.
 */
interface SipEventListenerSafeHolder : SipEventListener
