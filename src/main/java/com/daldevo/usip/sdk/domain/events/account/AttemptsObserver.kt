/*
 * Copies each changed attempts value into the handler's attempts field, logging through the
 * handler's own logger.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.observable.ValueObserver

class AttemptsObserver(private val handler: Ip4AccountRegistrationEventHandler) : ValueObserver {
    override fun onValueChanged(o: Any?) {
        // Throws if the value is null or not an Int.
        val newValue = o as Int

        logger?.d(ULogType.SdkFeature.AccountRegistration, "on new attempts value " + newValue)

        handler.attempts = newValue
    }

    private val logger
        get() = handler.logger
}
