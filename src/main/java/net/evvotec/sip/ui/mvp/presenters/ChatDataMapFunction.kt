/*
 * Applies one of five mappings chosen by caseId to each emitted value, using the captured object
 * as the result itself, as a mapper, or as a presenter to read from. Case 0 ignores its input.
 * Cases 1, 2 and the fallback convert a status update, an attachment or a presence through their
 * mappers. Case 3 builds a UI connection status from the presenter's current chat. Any caseId
 * other than 0 to 3 takes the presence path, and captured and arg1 must match the chosen case or a
 * cast throws ClassCastException.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.ui.mvp.model.chat.MessageStatusItem
import net.evvotec.sip.ui.mvp.model.chat.UiConnectionStatus
import net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.MessageStatusMapper
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper

class ChatDataMapFunction(val captured: Any, val caseId: Int) : Function<Any, Any> {
    override fun apply(arg1: Any): Any {
        return when (caseId) {
            0 -> {
                val chat = captured as Chat
                // Every emission maps to the same captured Chat instance, whatever arg1 holds.
                chat
            }
            1 -> {
                val mapper = captured as MessageStatusMapper
                arg1 as MessageStatusUpdate
                // Only the status goes through the mapper; the message id, timestamp, incoming
                // flag and exception are copied from the update unchanged.
                MessageStatusItem(mapper.mapStatus(arg1.status), arg1.messageId, arg1.timestamp, arg1.incoming, arg1.exception)
            }
            2 -> {
                val mapper = captured as AttachmentsMapper
                val messageAttachment: MessageAttachment = arg1 as MessageAttachment
                mapper.mapAttachment(messageAttachment)
            }
            3 -> {
                val presenter = captured as ChatTitlePresenter
                arg1 as ConnectionStatus
                val chat = presenter.chat
                // A null chat counts as not opened; a hidden (closed) chat is not opened either.
                val isChatOpened = chat != null && chat.isVisible
                UiConnectionStatus.fromConnectionStatus(arg1, isChatOpened)
            }
            else -> {
                arg1 as Presence
                val mapper = captured as UiPresenceDataMapper
                mapper.toUiPresenceStatus(arg1)
            }
        }
    }
}
