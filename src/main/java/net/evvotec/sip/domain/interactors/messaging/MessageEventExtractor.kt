/*
 * Unwraps an update-message event to the message it carries, for use as an RxJava map step.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent

object MessageEventExtractor : Function<UpdateMessageEvent, Message> {
    override fun apply(it: UpdateMessageEvent): Message {
        return it.message
    }
}
