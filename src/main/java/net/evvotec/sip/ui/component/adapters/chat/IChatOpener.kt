package net.evvotec.sip.ui.component.adapters.chat

/**
 * A host screen that can open a chat, here the SMS chat with a phone number.
 */
interface IChatOpener {
    fun openSmsChat(phoneNumber: String?)
}
