/*
 * Routes account events to a single registration handler inside the lifecycle runner's
 * runWhenInitialized and delegates clear to it; unlike the Ip4 variant, this class is public.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle

class UIpDualAccountEventHandler(
    private val accountRegistrationEventHandler: EventHandler,
    private val runner: USipLifeCycle.FnRunner
) : AccountEventHandler {

    override fun onAccountEvent(type: AccountEventType, eventData: Any) {
        runner.runWhenInitialized {
            // Started and state events take an identical path, and eventData is not inspected
            // here.
            when(type) {
                AccountEventType.REGISTRATION_STARTED_EVENT -> {
                    accountRegistrationEventHandler.handleEvent(eventData)
                }
                AccountEventType.REGISTRATION_STATE_EVENT -> {
                    accountRegistrationEventHandler.handleEvent(eventData)
                }
            }
        }
    }

    override fun clear() {
        accountRegistrationEventHandler.clear()
    }


}
