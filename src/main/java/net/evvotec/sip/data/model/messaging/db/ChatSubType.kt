package net.evvotec.sip.data.model.messaging.db

/** How a chat is stored: a plain XMPP chat, an SMS chat, a company-number chat or a group MMS. */
enum class ChatSubType {
    REGULAR,
    SMS,
    COMPANY_NUMBER,
    GROUP_MMS
}
