package net.evvotec.sip.data.model.messaging.xmpp

/**
 * A channel (group chat) as the server describes it: its id, name, description, privacy
 * (public or private, empty when not given) and participant JIDs.
 */
data class ChatEntity(
    var id: String,
    val name: String?,
    val description: String?,
    val privacy: String,
    val participants: List<String>
)
