package net.evvotec.sip.data.datasource.storages.cache

/**
 * The chats the user has open on screen right now; a message in one of them needs no
 * notification.
 */
interface IInteractingChatsCache {
    fun add(chatJid: String?)
    fun remove(chatJid: String?)
    fun isInteracting(chatJid: String?): Boolean
    fun hasInteractingChats(): Boolean
}
