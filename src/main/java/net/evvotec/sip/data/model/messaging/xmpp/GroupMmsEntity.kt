package net.evvotec.sip.data.model.messaging.xmpp

/** A group MMS channel as its service describes it; [id] is the chat JID the app knows it by. */
data class GroupMmsEntity(
    var id: String,
    val name: String?,
    val description: String?,
    val privacy: String,
    val participants: List<String>
)
