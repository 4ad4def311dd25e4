package net.evvotec.sip.domain.model.messaging

/** A company SMS number shared by a group of users, with its chats. */
class CompanySmsGroup(
    @JvmField val jid: String,
    @JvmField val name: String,
    @JvmField val phone: String,
    @JvmField val memberJids: List<String>,
    @JvmField val channels: List<String>,
) {
    @JvmField var chats: List<Chat> = emptyList()

    /** The jids of the group's members. */
    val participants: List<String> get() = memberJids

    /** The number the group's SMS go out from. */
    val companyNumber: String get() = phone
}
