package net.evvotec.sip.ui.mvp.model.chat

/**
 * The rows the chat screen shows, oldest first (by history position), with the read state of the chat. A row added again
 * under the same id replaces the one shown; a deleted message's row leaves.
 */
class ChatItemsList {
    val items: MutableList<ChatItem> = ArrayList()
    val state = State()

    fun find(id: String?): ChatItem? = if (id == null) null else state.messages[id]

    fun addAll(chatItems: List<ChatItem>) {
        for (item in chatItems) {
            val index = items.indexOfFirst { it.id != null && it.id == item.id }
            if (item.deleted) {
                if (index >= 0) items.removeAt(index)
                item.id?.let { state.messages.remove(it) }
                continue
            }
            if (index >= 0) items[index] = item else items.add(item)
            item.id?.let { state.messages[it] = item }
        }
        items.sortBy { it.position }
    }

    fun add(chatItems: List<ChatItem>) = addAll(chatItems)

    class State {
        /** The history position read up to; -1 when nothing is known to be read. */
        var lastReadPosition: Long = -1L
        val messages: MutableMap<String, ChatItem> = LinkedHashMap()
    }
}
