package com.daldevo.usip.sdk.domain.events.account

/**
 * Receives the registration callbacks of the SIP stack for the account.
 */
interface AccountEventHandler {
    fun onAccountEvent(type: AccountEventType, eventData: Any)

    fun clear()
}
