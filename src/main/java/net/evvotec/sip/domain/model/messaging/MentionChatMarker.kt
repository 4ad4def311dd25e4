package net.evvotec.sip.domain.model.messaging

/** The message of chat [chatJid] that holds the user's latest unread mention. */
class MentionChatMarker(@JvmField val chatJid: String, @JvmField val messageId: String)
