package net.evvotec.sip.domain.model.messaging.search

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/**
 * A public channel from the server's channel search (ips:xmpp:channel:1 search): its room jid,
 * name, description and members; [additionalData] holds the members' contacts once loaded.
 */
data class FoundPublicChannel(
    val jid: String,
    val name: String?,
    val description: String?,
    val participantJids: List<String> = emptyList(),
    val isJoined: Boolean = false,
    val additionalData: AdditionalData? = null
) {
    val membersCount: Int get() = participantJids.size
    val memberCount: Int get() = membersCount

    data class AdditionalData(val participants: List<Contact>)
}
