package net.evvotec.sip.domain.model.messaging

/** A company SMS group renamed, given another number or other members; null for what stayed. */
class CompanySmsGroupUpdate(
    @JvmField val jid: String,
    @JvmField val name: String?,
    @JvmField val phone: String?,
    @JvmField val memberJids: List<String>?
)
