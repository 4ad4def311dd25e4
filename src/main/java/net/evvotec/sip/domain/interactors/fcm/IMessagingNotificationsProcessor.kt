/*
 * Declares one method per messaging push kind. Each takes the parsed push and a callback instead
 * of returning a result, so an implementation can report after its work completes.
 */
package net.evvotec.sip.domain.interactors.fcm

import net.evvotec.sip.domain.model.gcm.MessageGcmData
import net.evvotec.sip.domain.model.gcm.MessageStatusGcmData
import net.evvotec.sip.domain.model.gcm.MessageUpdateGcmData
import net.evvotec.sip.gcm.FcmProcessingResult

/** Handles the messaging pushes; each call reports one result through its callback. */
interface IMessagingNotificationsProcessor {
    /**
     * Incoming and outgoing messages share MessageGcmData; the caller picks between these two
     * methods by the message's outgoing flag.
     */
    fun processIncomingMessageNotification(data: MessageGcmData, callback: ((FcmProcessingResult) -> Unit))
    fun processOutgoingMessageNotification(data: MessageGcmData, callback: ((FcmProcessingResult) -> Unit))
    fun processMessageStatusNotification(data: MessageStatusGcmData, callback: ((FcmProcessingResult) -> Unit))
    fun processMessageUpdateNotification(data: MessageUpdateGcmData, callback: ((FcmProcessingResult) -> Unit))
}
