package net.evvotec.sip.data.model.messaging.xmpp

import net.evvotec.sip.data.model.messaging.db.ChatEntry

/** Company SMS numbers shared by groups of users (ips:xmpp:groups:1), as the server sends them. */
class CompanySmsGroupEntity {
    data class Group(
        val id: String,
        val name: String,
        val phone: String,
        val memberJids: List<String>,
        val channels: List<String>
    ) {
        /** The stored chats of the group, when they were loaded with it. */
        var chats: List<ChatEntry> = emptyList()
    }

    data class GroupUpdate(val groupId: String, val name: String?, val phoneNumber: String?, val members: List<String>?)

    data class RemovedGroup(val id: String)
}
