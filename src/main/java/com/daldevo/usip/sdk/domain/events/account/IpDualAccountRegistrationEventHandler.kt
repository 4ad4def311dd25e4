/*
 * Tracks one account's registration stage across PJSUA2 registration callbacks and reports
 * outcomes to the SIP listener. A registration-started event records whether the account is
 * connecting or disconnecting. A later registration-state event is sorted into registration or
 * unregistration and success or failure, and each of those four cases is checked against the
 * recorded stage before the listener is told. Stage is the only shared state, so failures and
 * unregistration results are reported only when a start event came first. Each notification
 * carries the raw SIP message from the response, and registration results add the transport
 * manager's IP version.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.events.account.AccountRegistrationEventType.REGISTRATION
import com.daldevo.usip.sdk.domain.events.account.AccountRegistrationEventType.UNREGISTRATION
import com.daldevo.usip.sdk.domain.manager.TransportManager
import com.daldevo.usip.sdk.utils.ResponseResultType.FAILURE
import com.daldevo.usip.sdk.utils.ResponseResultType.SUCCESSFUL
import com.daldevo.usip.sdk.utils.extensions.readWholeMsg
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import org.pjsip.pjsua2.OnRegStartedParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.SipRxData

class IpDualAccountRegistrationEventHandler(
    private val transportManager: TransportManager,
    private val listener: SipEventListenerSafeHolder,
    private val logger: SipLogger?
) : EventHandler {

    /**
     * Starts UNKNOWN and returns to UNKNOWN after any reported failure, so a second failure
     * without a new start event is ignored.
     */
    private var stage = AccountRegistrationStageType.UNKNOWN

    override fun handleEvent(eventData: Any) {
        when (eventData) {
            is OnRegStartedParam -> {
                // PJSUA2 sets renew to true for a register and false for an unregister, so this
                // picks the direction the next state event is checked against.
                stage = if (eventData.renew)
                    AccountRegistrationStageType.CONNECTING
                else
                    AccountRegistrationStageType.DISCONNECTING

                logger?.d(ULogType.SdkFeature.AccountRegistration, "handleRegistrationStartedEvent regStage=$stage")
            }
            is OnRegStateParam -> {
                // A zero expiration marks an unregistration
                val eventType = if (eventData.expiration == 0L) UNREGISTRATION else REGISTRATION
                // Any 2xx status code counts as success
                val resultType = if (eventData.code / 100 == 2) SUCCESSFUL else FAILURE

                when {
                    // Success is reported whatever the current stage, and the stage then becomes
                    // CONNECTED, so later registration failures are reported too.
                    eventType == REGISTRATION && resultType == SUCCESSFUL -> {
                        logger?.d(ULogType.SdkFeature.AccountRegistration, "handleSuccessRegistration send onRegisterSuccess")

                        // Reads the full raw response text from rdata through the helper, which is
                        // also given SipRxData's delete function.
                        val wholeMsg = readWholeMsg(eventData.rdata, SipRxData::delete) {
                            it.wholeMsg
                        }

                        val ipVersion = transportManager.getIpVersion()

                        // The order here is IP version, reason, code, message; the unregistration
                        // callbacks take code first and carry no IP version.
                        listener.onRegisterSuccess(
                            ipVersion,
                            eventData.reason,
                            eventData.code,
                            wholeMsg
                        )

                        stage = AccountRegistrationStageType.CONNECTED
                    }

                    eventType == REGISTRATION && resultType == FAILURE -> {
                        val currentStage = stage

                        logger?.d(ULogType.SdkFeature.AccountRegistration, "handleFailureRegistration stage=$currentStage")

                        val isConnecting = currentStage == AccountRegistrationStageType.CONNECTING
                        val isConnected  = currentStage == AccountRegistrationStageType.CONNECTED

                        // Failures while the stage is UNKNOWN, DISCONNECTING or DISCONNECTED are
                        // dropped; for example a 403 with nonzero expiration after an unregister
                        // start notifies nobody.
                        if (isConnecting || isConnected) {
                            logger?.d(ULogType.SdkFeature.AccountRegistration, "handleFailureRegistration send onRegisterFailure")

                            logger?.d(ULogType.SdkFeature.AccountRegistration, "stopRegistrationProcess")

                            // Stage reads DISCONNECTED while the listener runs and is reset to
                            // UNKNOWN once it returns.
                            stage = AccountRegistrationStageType.DISCONNECTED

                            val wholeMsg = readWholeMsg(eventData.rdata, SipRxData::delete) {
                                it.wholeMsg
                            }

                            val ipVersion = transportManager.getIpVersion()

                            listener.onRegisterFailure(
                                ipVersion,
                                eventData.reason,
                                eventData.code,
                                wholeMsg
                            )

                            stage = AccountRegistrationStageType.UNKNOWN
                        }
                    }

                    eventType == UNREGISTRATION && resultType == SUCCESSFUL -> {
                        val currentStage = stage

                        logger?.d(ULogType.SdkFeature.AccountRegistration, "handleSuccessUnRegistration stage=$currentStage")

                        // Only an unregister this handler saw start is reported; at any other
                        // stage the stage stays unchanged and nobody is notified.
                        if (currentStage == AccountRegistrationStageType.DISCONNECTING) {
                            logger?.d(ULogType.SdkFeature.AccountRegistration, "handleSuccessUnRegistration send onUnregisterSuccess")

                            val wholeMsg = readWholeMsg(eventData.rdata, SipRxData::delete) {
                                it.wholeMsg
                            }

                            listener.onUnregisterSuccess(
                                eventData.code,
                                eventData.reason,
                                wholeMsg
                            )

                            stage = AccountRegistrationStageType.DISCONNECTED
                        }
                    }

                    eventType == UNREGISTRATION && resultType == FAILURE -> {
                        val currentStage = stage

                        logger?.d(ULogType.SdkFeature.AccountRegistration, "handleFailureUnRegistration stage=$currentStage")

                        // Same stage guard as a successful unregistration, but the stage ends at
                        // UNKNOWN, as in the registration-failure path.
                        if (currentStage == AccountRegistrationStageType.DISCONNECTING) {
                            logger?.d(ULogType.SdkFeature.AccountRegistration, "handleFailureRegistration send onRegisterFailure")

                            logger?.d(ULogType.SdkFeature.AccountRegistration, "stopRegistrationProcess")

                            stage = AccountRegistrationStageType.DISCONNECTED

                            val wholeMsg = readWholeMsg(eventData.rdata, SipRxData::delete) {
                                it.wholeMsg
                            }

                            listener.onUnregisterFailure(
                                eventData.code,
                                eventData.reason,
                                wholeMsg
                            )

                            stage = AccountRegistrationStageType.UNKNOWN
                        }
                    }
                }
            }
            else -> {
                // Event data that is neither a start nor a state parameter is rejected.
                throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
            }
        }
    }

    override fun clear() {

    }

}
