package net.evvotec.sip.domain.model.messaging

/** The kind of a chat: one-to-one, a public or private channel, SMS, company number, group MMS. */
enum class ChatMode {
    REGULAR,
    PUBLIC,
    PRIVATE,
    SMS,
    COMPANY_NUMBER,
    GROUP_MMS
}
