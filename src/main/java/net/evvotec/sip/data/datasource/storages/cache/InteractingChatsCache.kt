package net.evvotec.sip.data.datasource.storages.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * IInteractingChatsCache in memory. A chat is interacting from its first add until its remove:
 * the chat screen adds it on attach and again once the chat is known, and removes it once on
 * detach.
 */
class InteractingChatsCache : IInteractingChatsCache {

    private val openChats = ConcurrentHashMap.newKeySet<String>()

    override fun add(chatJid: String?) {
        chatJid ?: return
        openChats.add(chatJid)
    }

    override fun remove(chatJid: String?) {
        chatJid ?: return
        openChats.remove(chatJid)
    }

    override fun isInteracting(chatJid: String?): Boolean = chatJid != null && openChats.contains(chatJid)

    override fun hasInteractingChats(): Boolean = openChats.isNotEmpty()
}
