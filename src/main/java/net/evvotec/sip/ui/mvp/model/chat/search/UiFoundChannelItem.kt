package net.evvotec.sip.ui.mvp.model.chat.search

import android.net.Uri

/**
 * One row of the channel search lists: a section header (with an optional "view all" link), a
 * loading placeholder, a footer made of text parts (some clickable), or a found channel.
 */
sealed class UiFoundChannelItem {

    data class Header(val title: String, val viewAll: CharSequence?) : UiFoundChannelItem() {
        companion object {
            /** The same header with its "view all" link removed. */
            @JvmStatic
            fun withoutViewAll(header: Header): Header = header.copy(viewAll = null)
        }
    }

    /** A loading row; all placeholders are the same. */
    object Placeholder : UiFoundChannelItem() {
        val DEFAULT: Placeholder
            get() = this
    }

    data class Footer(val text: List<CharSequence>) : UiFoundChannelItem()

    /**
     * A chat, public channel or contact found by the search. [jid] is the messaging id to open or
     * watch presence of; a contact without one has none.
     */
    sealed class FoundChannel : UiFoundChannelItem() {
        abstract val jid: String?
        abstract val title: String
        open val subtitle: CharSequence? get() = null
        open val avatarUrl: String? get() = null

        fun jid(): String? = jid

        /** Only one-to-one chats and contacts show a presence badge. */
        open fun hasPresence(): Boolean = false

        /** A chat the user already has (recent or older). */
        data class Chat(
            val chatJid: String,
            override val title: String,
            override val subtitle: CharSequence? = null,
            val isGroup: Boolean = true,
            override val avatarUrl: String? = null
        ) : FoundChannel() {
            override val jid: String get() = chatJid
            override fun hasPresence(): Boolean = !isGroup
        }

        /** A public channel from the server's directory; [isJoined] tells whether the user is in it. */
        data class Public(
            val chatJid: String,
            override val title: String,
            val description: String? = null,
            val membersCount: Int = 0,
            val isJoined: Boolean = false
        ) : FoundChannel() {
            override val jid: String get() = chatJid
            override val subtitle: CharSequence? get() = description
        }

        /** A directory contact; [contact] is the uri its card opens with. */
        data class Contact(
            val contact: Uri,
            override val jid: String?,
            override val title: String,
            override val subtitle: CharSequence? = null,
            override val avatarUrl: String? = null
        ) : FoundChannel() {
            override fun hasPresence(): Boolean = jid != null
        }
    }
}
