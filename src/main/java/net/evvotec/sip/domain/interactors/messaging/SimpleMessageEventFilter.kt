/*
 * Passes only update-message events whose type is SIMPLE, so every other event type drops out of
 * the stream.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Predicate
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent

object SimpleMessageEventFilter : Predicate<UpdateMessageEvent> {
    override fun test(it: UpdateMessageEvent): Boolean {
        return it.type == UpdateMessageEvent.UpdateMessageType.SIMPLE
    }
}
