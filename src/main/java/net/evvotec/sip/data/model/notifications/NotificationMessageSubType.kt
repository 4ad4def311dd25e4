package net.evvotec.sip.data.model.notifications

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.messaging.MessageSubType

/** How a chat message notification shows its text: SMS texts are wrapped in the SMS format. */
enum class NotificationMessageSubType {
    REGULAR,
    SMS;

    companion object {
        /** An SMS message, or any message of an SMS chat, is shown as SMS. */
        @JvmStatic
        fun from(messageSubType: MessageSubType, chatSubType: ChatSubType?): NotificationMessageSubType =
            if (messageSubType == MessageSubType.SMS || chatSubType == ChatSubType.SMS) SMS else REGULAR
    }
}
