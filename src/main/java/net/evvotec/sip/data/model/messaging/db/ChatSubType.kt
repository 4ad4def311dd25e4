package net.evvotec.sip.data.model.messaging.db

/**
 * How a chat is stored (chats.chat_sub_type holds the ordinal, which the chat queries name: 1 and 3
 * the channels, 4 the company number): a plain XMPP chat, a public channel, an SMS chat, a private
 * channel, a company-number chat or a group MMS.
 */
enum class ChatSubType {
    REGULAR,
    PUBLIC,
    SMS,
    PRIVATE,
    COMPANY_NUMBER,
    GROUP_MMS
}
