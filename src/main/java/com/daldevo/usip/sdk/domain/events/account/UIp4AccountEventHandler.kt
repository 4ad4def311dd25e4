/*
 * Forwards both registration-started and registration-state account events to one registration
 * handler, running each only through the lifecycle runner's runWhenInitialized, and passes clear
 * straight through to that handler.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle

internal class UIp4AccountEventHandler(
    private val accountRegistrationEventHandler: EventHandler,
    private val runner: USipLifeCycle.FnRunner
) : AccountEventHandler {

    override fun onAccountEvent(type: AccountEventType, eventData: Any) {
        runner.runWhenInitialized {
            // Both branches make the same call, so the type only selects which events are
            // forwarded.
            when (type) {
                AccountEventType.REGISTRATION_STARTED_EVENT -> {
                    accountRegistrationEventHandler.handleEvent(eventData)
                }
                AccountEventType.REGISTRATION_STATE_EVENT      -> {
                    accountRegistrationEventHandler.handleEvent(eventData)
                }
            }
        }
    }

    override fun clear() {
        accountRegistrationEventHandler.clear()
    }

}
