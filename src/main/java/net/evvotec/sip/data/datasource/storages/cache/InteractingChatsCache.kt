package net.evvotec.sip.data.datasource.storages.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * IInteractingChatsCache in memory. A chat opened twice (two screens) stays interacting until
 * both have closed it.
 */
class InteractingChatsCache : IInteractingChatsCache {

    private val openCounts = ConcurrentHashMap<String, Int>()

    override fun add(chatJid: String?) {
        chatJid ?: return
        openCounts.merge(chatJid, 1, Int::plus)
    }

    override fun remove(chatJid: String?) {
        chatJid ?: return
        openCounts.computeIfPresent(chatJid) { _, count -> (count - 1).takeIf { it > 0 } }
    }

    override fun isInteracting(chatJid: String?): Boolean = chatJid != null && openCounts.containsKey(chatJid)

    override fun hasInteractingChats(): Boolean = openCounts.isNotEmpty()
}
