package net.evvotec.sip.ui.mvp.model.chat

/**
 * The runs of chat history loaded so far. A run that shares a row with a stored one replaces it;
 * latest is the run that ends at the newest message.
 */
class UiChatItemsSegments {
    val segments: MutableList<List<ChatItem>> = ArrayList()
    var latest: List<ChatItem>? = null

    fun update(items: List<ChatItem>, isLatest: Boolean) {
        val ids = items.mapNotNullTo(HashSet()) { it.id }
        segments.removeAll { segment -> segment.any { it.id in ids } }
        val segment = ArrayList(items)
        segments.add(segment)
        if (isLatest) latest = segment
    }
}
