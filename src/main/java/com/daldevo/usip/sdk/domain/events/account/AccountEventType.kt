/*
 * Lists the kinds of account callback, whether a request registers or unregisters, and the stages
 * a registration can be in.
 */
package com.daldevo.usip.sdk.domain.events.account

enum class AccountEventType {
    REGISTRATION_STARTED_EVENT,
    REGISTRATION_STATE_EVENT
}

enum class AccountRegistrationEventType {
    REGISTRATION,
    UNREGISTRATION
}

enum class AccountRegistrationStageType {
    UNKNOWN,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
