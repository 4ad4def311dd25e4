package net.evvotec.sip.ui.mvp.model.chat

/**
 * A chat participant as the chat screen shows it (mention suggestions, typing line). name is null
 * while the contact is unknown.
 */
data class UiChatContact(
    @JvmField val contactId: String?,
    @JvmField val jid: String?,
    @JvmField val name: String?
)

/** Participant names as a notification lists them. */
fun joinNames(names: List<String>): String = names.joinToString(", ")
